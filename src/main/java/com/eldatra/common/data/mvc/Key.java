/*
 * Identifies an object of a given class by an array of key parts, optionally anchored to either a
 * named mount point or an owner key, never both. A key with either anchor is loadable, and an
 * owner must itself be loadable, so for keys built by the factories, following owner keys ends at
 * a key with a mount point. Factory methods build or clone the part array and validate the anchors
 * before the private constructor runs. toTextArray walks the owner chain from its root to produce
 * path pieces. The public two-short constructor and the PERSISTENCE accessors fill the fields
 * directly, without that validation.
 */
package com.eldatra.common.data.mvc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Classes;
import com.eldatra.common.util.misc.Immutable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.PredicateUtils;
import org.apache.commons.collections.iterators.FilterIterator;
import org.apache.commons.collections.iterators.ObjectArrayIterator;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;

public class Key implements Comparable, Immutable {
	public static final char SEPARATOR_CHAR = '/';
	public static final char WINDOWS_SEPARATOR_CHAR = '\\';
	
	public static final String SEPARATOR = String.valueOf(SEPARATOR_CHAR);
	public static final String WINDOWS_SEPARATOR = String.valueOf(WINDOWS_SEPARATOR_CHAR);
	
	private Class m_objectClass;
	private String m_mountPointName;
	/**
	 * When set, this key's parts are relative to the owner's full path; it excludes
	 * m_mountPointName.
	 */
	private Key m_ownerKey;
	/**
	 * Never handed out directly: getRelativeKeyParts returns a clone, and the KeyPart[] factory
	 * clones its input.
	 */
	private KeyPart[] m_relativeKeyParts;
	/**
	 * Computed lazily; 0 means not yet computed.
	 */
	private transient int m_hashCode;
	 
	/**
	 * Turns backslashes into slashes, e.g. "a\\b" becomes "a/b"; StringUtils.replace returns null
	 * for null input.
	 */
	public static String normalizeSeparators(String aString) {
		return StringUtils.replace(aString, WINDOWS_SEPARATOR, SEPARATOR);
	}

	/**
	 * Throws when both anchors are given or when the owner is not loadable. With both null the key
	 * is a plain relative key and passes.
	 */
	public static void validateMountPointNameAndOwnerKey(String aMountPointName, Key someOwnerKey) {
		if (aMountPointName != null && someOwnerKey != null) {
			String msg =
				"Key is invalid because MountPointName and OwnerKey cannot both be non-null: MountPointName='"
					+ aMountPointName
					+ "' OwnerKey='"
					+ someOwnerKey.toDisplayString(true)
					+ "'.";
			throw new FetchRuntimeException(msg);
		}
		if (someOwnerKey != null && someOwnerKey.isLoadable() == false) {
			String msg =
				"Key is invalid because OwnerKey cannot be both non-null and non-loadable: OwnerKey='"
					+ someOwnerKey.toDisplayString(true)
					+ "'.";
			throw new FetchRuntimeException(msg);
		}
	}
	
	public static Key newInstance(Class anObjectClass, String aText) {
		return newInstance(anObjectClass, (String)null, (Key)null, aText);
	}
	
	public static Key newInstance(Class anObjectClass, KeyPart aRelativeKeyPart) {
		return newInstance(anObjectClass, (String)null, (Key)null, aRelativeKeyPart);
	}
	
	public static Key newInstance(Class anObjectClass, String[] someTextPieces) {
		return newInstance(anObjectClass, (String)null, (Key)null, someTextPieces);
	}
	
	public static Key newInstance(Class anObjectClass, KeyPart[] someRelativeKeyParts) {
		return newInstance(anObjectClass, (String)null, (Key)null, someRelativeKeyParts);
	}
	
	public static Key newInstance(Class aObjectClass, String aMountPointName, Key someOwnerKey, String aText) {
		// This array and the one built from text pieces are fresh, so unlike the KeyPart[]
		// overload they need no clone.
		KeyPart aRelativeKeyPart = TextKeyPart.newInstance(aText);
		KeyPart[] someRelativeKeyParts = {aRelativeKeyPart};
		return new Key(aObjectClass, aMountPointName, someOwnerKey, someRelativeKeyParts);
	}
	
	public static Key newInstance(Class aObjectClass, String aMountPointName, Key someOwnerKey, KeyPart aRelativeKeyPart) {
		KeyPart[] someRelativeKeyParts = {aRelativeKeyPart};
		return new Key(aObjectClass, aMountPointName, someOwnerKey, someRelativeKeyParts);
	}
	
	public static Key newInstance(Class aObjectClass, String aMountPointName, Key someOwnerKey, String[] someTextPieces) {
		KeyPart[] someRelativeKeyParts = new KeyPart[someTextPieces.length];
		for (int i = 0; i < someTextPieces.length; i ++) {
			someRelativeKeyParts[i] = TextKeyPart.newInstance(someTextPieces[i]); 
		}
		return new Key(aObjectClass, aMountPointName, someOwnerKey, someRelativeKeyParts);
	}
	
	public static Key newInstance(Class aObjectClass, String aMountPointName, Key someOwnerKey, KeyPart[] someRelativeKeyParts) {
		// Copies the caller's array so later writes to its slots cannot alter this key.
		someRelativeKeyParts = cloneKeyParts(someRelativeKeyParts);
		return new Key(aObjectClass, aMountPointName, someOwnerKey, someRelativeKeyParts);
	}

	/**
	 * Re-anchors a relative key under an owner. The relative key must not already be loadable. A
	 * null owner returns aRelativeKey itself.
	 */
	public static Key newInstance(Key anOwnerKey, Key aRelativeKey) {
		if (aRelativeKey == null) {
			String msg = "Cannot use newInstance(Key ownerKey, Key relativeKey) to construct Key if relativeKey is null. ownerKey='" +
						anOwnerKey.toDisplayString(true) + "'.";
			throw new FetchRuntimeException(msg);
		}
		if (anOwnerKey != null && aRelativeKey.isLoadable()) {
			String msg = 
				"Cannot use newInstance(Key ownerKey, Key relativeKey) to construct Key if ownerKey is non-null and relativeKey is loadable."
				+ " ownerKey='" + anOwnerKey.toDisplayString(true) + "' relativeKey='" + aRelativeKey.toDisplayString(true) + "'.";
			throw new FetchRuntimeException(msg);
		}
		return newInstance((String)null, anOwnerKey, aRelativeKey);
	}
	
	public static Key newInstance(String aMountPointName, Key aRelativeKey) {
		if (aRelativeKey == null) {
			String msg = "Cannot use newInstance(String mountPointName, Key relativeKey) to construct Key if relativeKey is null.";
			throw new FetchRuntimeException(msg);
		}
		if (aMountPointName != null && aRelativeKey.isLoadable()) {
			String msg =
				"Cannot use newInstance(String mountPointName, Key relativeKey) to construct Key if mounPointName is non-null and relativeKey is loadable."
					+ " mountPointName='" + aMountPointName + "' relativeKey='" + aRelativeKey.toDisplayString(true) + "'.";
			throw new FetchRuntimeException(msg);
		}
		return newInstance(aMountPointName, (Key)null, aRelativeKey);
	}	
	
	/**
	 * With no anchor, returns the relative key itself, which is harmless because keys are not
	 * changed after construction. Otherwise it rebuilds the key from the same class and parts,
	 * which the public overload clones, and the constructor validates the anchor.
	 */
	private static Key newInstance(String aMountPointName, Key anOwnerKey, Key aRelativeKey) {
		Key aNewKey;
		if (aMountPointName == null && anOwnerKey == null) {
			aNewKey = aRelativeKey;
		} else {
			aNewKey = newInstance(aRelativeKey.getObjectClass(), aMountPointName, anOwnerKey, aRelativeKey.getRelativeKeyPartsPrivate());
		}
		return aNewKey;
	}
	
	public static KeyPart[] cloneKeyParts(KeyPart[] someRelativeKeyParts) {
		return (KeyPart[]) ArrayUtils.clone(someRelativeKeyParts);
	}

	/**
	 * Stores the array as given; every caller passes an array that is fresh, cloned or taken from
	 * another key.
	 */
	private Key(Class anObjectClass, String aMountPointName, Key anOwnerKey, KeyPart[] someRelativeKeyParts) {
		validateMountPointNameAndOwnerKey(aMountPointName, anOwnerKey);
		m_objectClass = anObjectClass;
		m_mountPointName = aMountPointName;
		m_ownerKey = anOwnerKey;
		m_relativeKeyParts = someRelativeKeyParts;
	}
	
	public Class getObjectClass() {
		return m_objectClass;
	}
	
	public String getMountPointName() {
		return m_mountPointName;
	}
	
	public Key getOwnerKey() {
		return m_ownerKey;
	}
	
	public KeyPart[] getRelativeKeyParts() {
		return cloneKeyParts(getRelativeKeyPartsPrivate());
	}
	
	private KeyPart[] getRelativeKeyPartsPrivate() {
		return m_relativeKeyParts;
	}
	
	public boolean hasMountPointName() {
		return m_mountPointName != null;
	}

	public boolean hasOwnerKey() {
		return m_ownerKey != null;
	}
	
	/**
	 * With no owner, returns this key as is, even when it has a mount point. Otherwise it returns
	 * an unanchored key that shares this key's part array.
	 */
	public Key getRelativeKey() {
		Key relativeKey = null;
		if (hasOwnerKey() == false) {
			relativeKey = this;
		} else {
			relativeKey = new Key(getObjectClass(), (String)null, (Key)null, getRelativeKeyPartsPrivate());
		}
		return relativeKey;
	}
	
	private List getSelfAndOwnerKeysAsList() {
		ArrayList keyList = new ArrayList();
		// Lists this key first, then each owner up to the root, which toTextArray then walks
		// backwards.
		for (Key aKey = this; aKey != null; aKey = aKey.getOwnerKey()) {
			keyList.add(aKey);
		}
		return keyList;
	}
	
	/**
	 * Works from the root owner down, adding each key's mount point name if it has one, then the
	 * text of each of its parts. For a root with mount point "m" and part "a", and a child with
	 * parts "b" and "c", the result is [m, a, b, c].
	 */
	public String[] toTextArray() {
		List textList = new ArrayList();
		List keyList = getSelfAndOwnerKeysAsList();
		ListIterator iter = keyList.listIterator(keyList.size());
		while (iter.hasPrevious()) {
			Key aKey = (Key)iter.previous();
			if (aKey.hasMountPointName()) {
				textList.add(aKey.getMountPointName());
			}
			KeyPart[] ownerKeyParts = aKey.getRelativeKeyPartsPrivate();
			for (int i = 0; i < ownerKeyParts.length; i ++) {
				String text = ownerKeyParts[i].getText();
				textList.add(text);
			}
		}
		String[] textPieces = new String[textList.size()];
		return (String[]) textList.toArray(textPieces);
	}
	
	public String toPathLikeString() {
		String[] textPiecesArray = toTextArray();
		
	    // Drops empty pieces before joining, so [m, "", b] becomes "m/b".
	    Predicate removeEmptyStringsPredicate = PredicateUtils.notPredicate(PredicateUtils.equalPredicate(""));
		
		Iterator arrayIterator = IteratorUtils.arrayIterator(textPiecesArray);
		FilterIterator filterIterator = new FilterIterator(arrayIterator, removeEmptyStringsPredicate);
		
		return StringUtils.join(filterIterator, '/');
	}
	
	
	public boolean isLoadable() {
		return hasMountPointName() || hasOwnerKey();
	}
	
	public String toString() {
		return toString(false);
	}
	
	/**
	 * Embeds the owner's string recursively, so each owner level adds one bracket pair. The
	 * relative parts follow a comma, prefixed by the fully qualified class name when asked.
	 */
	public String toString(boolean includeClassName) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		if (hasOwnerKey()) {
			sb.append(getOwnerKey().toString(includeClassName));
		} else if (hasMountPointName()) {
			sb.append("[MountPoint: ");
			sb.append(getMountPointName());
			sb.append("]");
		} else {
			sb.append("[NO_OWNER_OR_MOUNT_POINT]");
		}
		sb.append(",");
		if (includeClassName) {
			sb.append(getObjectClass().getName());
			sb.append(":");
		}
		sb.append(toStringRelativeOnly());
		sb.append("]");
		String keyString = sb.toString();
		return keyString;
	}
	
	public String toDisplayString() {
		return toDisplayString(false);
	}
	
	public String toDisplayString(boolean includeClassName) {
		return toString(includeClassName);
	}
	
	public String toStringRelativeOnly() {
		// A single part is shown by its own toString; several are joined with commas.
		if (getRelativeKeyPartsPrivate().length == 1) {
			return getRelativeKeyPartsPrivate()[0].toString();
		} else {
			return StringUtils.join(getRelativeKeyPartsPrivate(), ",");
		}	
	}
	
	/**
	 * Requires exactly the same runtime class, so a subclass instance never equals a Key.
	 * EqualsBuilder compares owner keys recursively through equals and compares part arrays
	 * element by element.
	 */
	public boolean equals(Object otherObject) {
		boolean isEqual = false;
		
		if (otherObject == null) {
			isEqual = false;
		} else if (this == otherObject) {
			isEqual = true;
		} else if (otherObject.getClass().equals(getClass()) == false) {
			isEqual = false;
		} else {
			// class are both the same and non-null
			Key otherKey = (Key)otherObject;
			isEqual =
				new EqualsBuilder()
					.append(getObjectClass(), otherKey.getObjectClass())
					.append(getMountPointName(), otherKey.getMountPointName())
					.append(getOwnerKey(), otherKey.getOwnerKey())
					.append(getRelativeKeyPartsPrivate(), otherKey.getRelativeKeyPartsPrivate())
					.isEquals();
		}

		return isEqual;
	}
	
	public int hashCode() {
		if (m_hashCode == 0) {
			// just make a hashCode from the relative key parts
			m_hashCode = ArrayUtils.hashCode(getRelativeKeyPartsPrivate());
		}
		return m_hashCode;
	}
	
	/**
	 * Orders by class name, then mount point, then owner key, then parts.
	 */
	public int compareTo(Object otherObject) {
		int comparison = 0;
		// Owner keys are compared recursively through compareTo. CompareToBuilder places a null
		// mount point or owner before a non-null one. An argument that is not a Key throws
		// ClassCastException.
		if (this != otherObject) {
			Key otherKey = (Key)otherObject;
			comparison =
				new CompareToBuilder()
					.append(getObjectClass().getName(), otherKey.getObjectClass().getName())
					.append(getMountPointName(), otherKey.getMountPointName())
					.append(getOwnerKey(), otherKey.getOwnerKey())
					.append(getRelativeKeyPartsPrivate(), otherKey.getRelativeKeyPartsPrivate())
					.toComparison();
		}
		return comparison;
		
	}
	
	
	// Persistence-related methods below
	
	public Key(short constructorArg1, short constructorArg2) {
		// fields are filled in later through the PERSISTENCE setters
	}

	/**
	 * Both constructor-argument getters return 0 whatever the key holds.
	 */
	public short getConstructorArg1PERSISTENCE() {
		return 0;
	}

	public short getConstructorArg2PERSISTENCE() {
		return 0;
	}
	
	/**
	 * Stores the class by its name; setObjectClassNamePERSISTENCE resolves that name back with
	 * Classes.forName.
	 */
	public String getObjectClassNamePERSISTENCE() {
		return getObjectClass().getName();
	}
	
	public void setObjectClassNamePERSISTENCE(String anObjectClassName) {
		m_objectClass = Classes.forName(anObjectClassName);
	}
	
	/**
	 * These setters assign fields directly, so the mount point and owner rule checked by
	 * validateMountPointNameAndOwnerKey is not applied here.
	 */
	public void setMountPointNamePERSISTENCE(String aMountPointName) {
		m_mountPointName = aMountPointName;
	}
	
	public void setOwnerKeyPERSISTENCE(Key anOwnerKey) {
		m_ownerKey = anOwnerKey;
	}
	
	/**
	 * Returns null rather than an empty list while no parts have been set, as after the two-short
	 * constructor.
	 */
	public ArrayList getRelativeKeyPartsAsListPERSISTENCE() {
		ArrayList list = null;
		if (m_relativeKeyParts != null) {
			list = new ArrayList(getRelativeKeyPartsPrivate().length);
			Iterator iterator = new ObjectArrayIterator(m_relativeKeyParts);
			CollectionUtils.addAll(list, iterator);
		}
		return list;
	}
	
	public void setRelativeKeyPartsAsListPERSISTENCE(ArrayList someRelativeKeyPartsList) {
		// The list must be non-null and hold only KeyPart elements. Otherwise toArray throws
		// NullPointerException or ArrayStoreException.
		m_relativeKeyParts = (KeyPart[]) someRelativeKeyPartsList.toArray(new KeyPart[someRelativeKeyPartsList.size()]);
	}
	
	/**
	 * Prints Classes.isKnownImmutableClass for Key, KeyPart, the Immutable marker and TextKeyPart.
	 */
	public static void main(String[] args) {
		System.out.println(Classes.isKnownImmutableClass(Key.class));
		System.out.println(Classes.isKnownImmutableClass(KeyPart.class));
		System.out.println(Classes.isKnownImmutableClass(Immutable.class));
		System.out.println(Classes.isKnownImmutableClass(TextKeyPart.class));
	}
}
