package com.eldatra.common.persistence;

/** Builds Gadgets from the key's values, with the custom location and format. */
public class GadgetFactory extends ObjectFactory
{
	public ClassDescriptor buildDescriptor()
	{
		ClassDescriptor descriptor = new ClassDescriptor();
		descriptor.setDescribedClass(Gadget.class);
		// The key has two parts, maker then model, in that order.
		descriptor.setKeyPropertyNames(new String[] {"maker", "model"});
		descriptor.setPersistentLocation(ClassDescriptor.LOCATION_CUSTOM);
		descriptor.setPersistentFormat(ClassDescriptor.FORMAT_CUSTOM);
		return descriptor;
	}

	/** No gadget is stored for the maker "none". */
	public Object retrievePersistentDataCustom(ObjectKey key)
	{
		// The key itself serves as the stored data, so building needs no further lookup.
		return "none".equals(key.getProperty("maker")) ? null : key;
	}

	public PersistentObject buildObjectCustom(Object data)
	{
		// Null data from retrieval gives a null object and no gadget is counted.
		if (data == null)
		{
			return null;
		}
		Gadget gadget = new Gadget();
		gadget.setObjectKey((ObjectKey)data);
		Gadget.s_built++;
		return gadget;
	}
}
