/*
 * Holds one serialized object's data string, its key, its owner as a key or as an object, and a
 * folder flag. It is a plain mutable holder with getters and setters and no validation or link
 * between the owner key and the owner object.
 */
package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Key;

public class SerializedPersistentObject
{
	private boolean m_folder;
	private Key m_key;
	private Key m_ownerKey;
	private PersistentObject m_owner;
	private String m_data;

	public SerializedPersistentObject()
	{
		super();
	}

	public String getData()
	{
		return m_data;
	}

	public void setData(String data)
	{
		m_data = data;
	}

	public boolean isFolder()
	{
		return m_folder;
	}

	public void setFolder(boolean folder)
	{
		m_folder = folder;
	}

	public Key getKey()
	{
		return m_key;
	}

	public void setKey(Key key)
	{
		m_key = key;
	}

	public PersistentObject getOwner()
	{
		return m_owner;
	}

	public void setOwner(PersistentObject owner)
	{
		m_owner = owner;
	}

	public Key getOwnerKey()
	{
		return m_ownerKey;
	}

	public void setOwnerKey(Key ownerKey)
	{
		m_ownerKey = ownerKey;
	}
}
