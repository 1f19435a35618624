/*
 * Tracks the files a generator works with, keyed by file type. It holds a root folder path, a
 * selected file item and a map from boxed type codes to lists of FileItem. Refreshing resets every
 * list to a single "<New>" entry. Only descriptors are then filled in, by scanning the root folder
 * recursively and storing each match as a path relative to the root. After the three lists are
 * rebuilt, one map-change event is fired for the whole map.
 */
package com.eldatra.common.gui.mvc.tools.generator;

import com.eldatra.common.data.mvc.Model;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Files;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class GeneratorManager extends Model
{
	public static final String FILE_SEPARATOR = "/";

	// File Types
	public static final int FILE_TYPE_NONE = 20;
	/**
	 * Type codes are boxed into Integer keys of the type map; FILE_TYPE_NONE gets no list.
	 */
	public static final int FILE_TYPE_DESCRIPTOR = 21;
	public static final int FILE_TYPE_MODEL = 22;
	public static final int FILE_TYPE_VIEW = 23;

	// Property Names
	public static final String PROPERTY_ROOT_FILE_PATH = "rootFilePath";
	public static final String PROPERTY_SELECTED_FILE_ITEM = "selectedFileItem";
	public static final String PROPERTY_TYPE_TO_FILE_ITEM_LIST_MAP = "typeToFileItemListMap";

	/**
	 * Marks the placeholder item that heads each list.
	 */
	public static final String FILE_NAME_NEW_ITEM = "<New>";

	// Property Variables
	private String m_rootFilePath;
	private FileItem m_selectedFileItem;
	private Map m_typeToFileItemListMap;

	public void initialize()
	{
		m_typeToFileItemListMap = new HashMap();

		Integer type = new Integer(FILE_TYPE_DESCRIPTOR);
		List fileItemList = new ArrayList();
		m_typeToFileItemListMap.put(type, fileItemList);

		type = new Integer(FILE_TYPE_MODEL);
		fileItemList = new ArrayList();
		m_typeToFileItemListMap.put(type, fileItemList);

		type = new Integer(FILE_TYPE_VIEW);
		fileItemList = new ArrayList();
		m_typeToFileItemListMap.put(type, fileItemList);
	}

	// Property: String rootFilePath
	public String getRootFilePath()
	{
		return (String)super.getPropertyValue(PROPERTY_ROOT_FILE_PATH);
	}

	public boolean setRootFilePath(String newValue)
	{
		return super.setPropertyValue(PROPERTY_ROOT_FILE_PATH, newValue);
	}

	// Property: FileItem selectedFileItem
	public FileItem getSelectedFileItem()
	{
		return (FileItem)super.getPropertyValue(PROPERTY_SELECTED_FILE_ITEM);
	}

	public boolean setSelectedFileItem(FileItem newValue)
	{
		return super.setPropertyValue(PROPERTY_SELECTED_FILE_ITEM, newValue);
	}

	// Property: Map typeToFileItemListMap
	public Map getTypeToFileItemListMap()
	{
		return (Map)super.getPropertyValue(PROPERTY_TYPE_TO_FILE_ITEM_LIST_MAP);
	}

	public List getFileItemList(int type)
	{
		// Returns whatever list the map holds for the boxed type, or null when it has no entry for
		// it.
		Map map = getTypeToFileItemListMap();
		return (List)map.get(new Integer(type));
	}

	/**
	 * Appends the item to its type's list, then fires an add event carrying the item and the type
	 * key; it always returns true.
	 */
	public boolean addTypeToFileItemMap(int type, FileItem fileItem)
	{
		List fileItemList = getFileItemList(type);
		fileItemList.add(fileItem);

		super.fireAddToMapPropertyEvent(PROPERTY_TYPE_TO_FILE_ITEM_LIST_MAP, fileItem, new Integer(type));

		return true;
	}

	public void buildTypeToFileItemMap()
	{
		buildTypeToFileItemMap(FILE_TYPE_DESCRIPTOR);
		buildTypeToFileItemMap(FILE_TYPE_MODEL);
		buildTypeToFileItemMap(FILE_TYPE_VIEW);

		// One event follows all three rebuilds rather than one per list.
		super.fireChangeInMapPropertyEvent(PROPERTY_TYPE_TO_FILE_ITEM_LIST_MAP, null, null);
	}

	private void buildTypeToFileItemMap(int type)
	{
		List fileItemList = getFileItemList(type);
		// Clearing first and adding "<New>" keeps the placeholder at index 0 of every list, and it
		// is the only entry for model and view types.
		fileItemList.clear();
		FileItem newFileItem = new FileItem(type,FILE_NAME_NEW_ITEM);
		fileItemList.add(newFileItem);

		if (type == FILE_TYPE_DESCRIPTOR)
		{
			// Both the root and each found path go through the same separator conversion, so the
			// prefix strip below compares like with like.
			String rootFilePath = Files.convertFileSeparators(getRootFilePath());

			if (rootFilePath == null)
			{
				// A null root ends the scan, leaving only the placeholder.
				return;
			}

			File rootFolder = new File(rootFilePath);

			if (rootFolder.exists() && rootFolder.isDirectory())
			{
				FileFilter fileFilter = new FileFilter()
				{
					public boolean accept(File file)
					{
						// Matches any name ending in "descriptor.xml", with or without the
						// ".descriptor" form.
						return file.getName().endsWith("descriptor.xml");
					}
				};

				File[] files = Files.listFilesRecursive(rootFolder, null, fileFilter);

				for (int i = 0; i < files.length; i++)
				{
					File file = files[i];
					String absolutePath = Files.convertFileSeparators(file.getAbsolutePath());

					// Path relative to the root folder
					String fileName = StringUtils.substringAfter(absolutePath, rootFilePath + FILE_SEPARATOR);

					FileItem fileItem = new FileItem(type, fileName);
					fileItemList.add(fileItem);
				}
			}
		}
	}

	/**
	 * Gives the label for a type and throws FetchRuntimeException for FILE_TYPE_NONE or any other
	 * unknown code.
	 */
	public static String getFileTypeString(int fileType)
	{
		String text = null;

		switch (fileType)
		{
			case FILE_TYPE_DESCRIPTOR:
			{
				text = "Descriptor";
				break;
			}
			case FILE_TYPE_MODEL:
			{
				text = "Model";
				break;
			}
			case FILE_TYPE_VIEW:
			{
				text = "View";
				break;
			}

			default:
			{
				throw new FetchRuntimeException("Unexpected file type: '" + fileType + "'.");
			}
		}

		return text;
	}

	/**
	 * An item of a file list: its type code and its file name, which is either the placeholder or
	 * a path relative to the root folder.
	 */
	public static class FileItem
	{
		private int m_fileType;
		private String m_fileName;

		public FileItem(int fileType, String fileName)
		{
			m_fileType = fileType;
			m_fileName = fileName;
		}

		public int getFileType()
		{
			return m_fileType;
		}

		public String getFileName()
		{
			return m_fileName;
		}

		public boolean isNew()
		{
			return getFileName().equals(FILE_NAME_NEW_ITEM);
		}

		public String getNameOnly()
		{
			// A name with no "/" is a file in the root folder: it is its own name and has no folder.
			return getFileName().substring(getFileName().lastIndexOf(FILE_SEPARATOR) + 1);
		}

		public String getFolder()
		{
			// Example: "a/b/Foo.descriptor.xml" gives folder "a/b", and a name with no "/" gives
			// "".
			int separator = getFileName().lastIndexOf(FILE_SEPARATOR);
			return separator < 0 ? "" : getFileName().substring(0, separator);
		}
	}
}
