/*
 * Runs FileSystemPersistenceManager against Application objects stored under a fresh mount point
 * that maps to a new temp folder for each test. setUp registers the mount point; save gives an
 * Application a relative key in it and saves it; files lists the folder's file names in sorted
 * order. The tests cover saving, unloading and reloading from disk, moving an object by changing
 * its key, deletion, zip export followed by import into an empty folder, and the rule for mount
 * point names.
 */
package com.eldatra.common.persistence2;

import com.eldatra.common.data.application.Application;
import com.eldatra.common.data.mvc.Key;
import com.eldatra.common.persistence2.export.ImportProblemBehaviorEnum;
import com.eldatra.common.persistence2.export.ImportResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import junit.framework.TestCase;

public class FileSystemPersistenceManagerTest extends TestCase
{
	/**
	 * Gives each test a distinct mount point name such as "$store0" or "$store1", so a name
	 * registered by an earlier test, which no tearDown removes, is never reused.
	 */
	private static int s_count = 0;

	private FileSystemPersistenceManager m_manager = FileSystemPersistenceManager.getCurrent();
	private String m_mountPointName;
	private File m_folder;

	protected void setUp() throws Exception
	{
		m_mountPointName = "$store" + (s_count++);
		m_folder = java.nio.file.Files.createTempDirectory("store").toFile();
		m_manager.addMountPoint(MountPoint.getInstance(m_mountPointName, m_folder.getPath()));
	}

	private Application save(String name)
	{
		Application application = new Application();
		// The key is built from the class, the mount point, a null middle part and the name.
		application.setRelativeKey(Key.newInstance(Application.class, m_mountPointName, null, name));
		application.saveOrUpdate();
		return application;
	}

	private String files()
	{
		String[] names = m_folder.list();
		Arrays.sort(names);
		return Arrays.asList(names).toString();
	}

	public void testSaveUnloadAndLoad()
	{
		Application first = save("first");
		Application second = save("SecondApp");
		// "SecondApp" is stored as the file "secondapp", so file names are lower-cased.
		assertEquals("[first, secondapp]", files());
		assertTrue(Persistence.isInCache(second.getAbsoluteKey()));

		Key key = second.getAbsoluteKey();
		// Once unloaded, the key is gone from the cache but its file info remains, so load reads
		// the file and returns a new object with the same key and home folder name.
		Persistence.unload(second, true);
		assertFalse(Persistence.isInCache(key));
		assertNotNull(m_manager.getFileInfo(key));
		Application loaded = (Application)Persistence.load(key);
		assertNotSame(second, loaded);
		assertEquals(key, loaded.getAbsoluteKey());
		assertEquals("SecondApp", loaded.getHomeFolderName());
		// first was never unloaded, so load returns the cached instance itself.
		assertSame(first, Persistence.load(first.getAbsoluteKey()));
	}

	public void testMoveThenDelete()
	{
		Application application = save("Before");
		Key oldKey = application.getAbsoluteKey();
		Key newKey = Key.newInstance(Application.class, m_mountPointName, null, "After");
		// Saving under a new key moves the file, so only "after" remains and the cache holds only
		// the new key.
		application.setRelativeKey(newKey);
		application.saveOrUpdate();
		assertEquals("[after]", files());
		assertFalse(Persistence.isInCache(oldKey));
		assertTrue(Persistence.isInCache(newKey));

		// Deleting removes the file, and a later load of the key gives null.
		Persistence.delete(application);
		assertEquals("[]", files());
		assertNull(Persistence.load(newKey));
	}

	public void testExportThenImportIntoEmptyMountPoint() throws Exception
	{
		Application application = save("exported");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		m_manager.exportObjects(Collections.singletonList(application.getAbsoluteKey()), zip);
		// Unloading ensures the later load must read the imported file and cannot return the
		// cached object.
		Persistence.unload(application, true);

		File emptyFolder = java.nio.file.Files.createTempDirectory("import").toFile();
		// The mount point name now points at the empty folder, and clearing the file info cache
		// drops entries that describe the old folder.
		m_manager.removeMountPoint(m_mountPointName);
		m_manager.addMountPoint(MountPoint.getInstance(m_mountPointName, emptyFolder.getPath()));
		Persistence.clearFileInfoCache();
		ImportResult result = m_manager.importObjects(new ByteArrayInputStream(zip.toByteArray()),
			ImportProblemBehaviorEnum.IMPORT_OBJECT_ONLY_IF_NO_OTHERS_HAVE_PROBLEMS);
		assertFalse(result.hasItemProcessingFailed());
		assertEquals("[exported]", Arrays.asList(emptyFolder.list()).toString());
		assertNotNull(Persistence.load(application.getAbsoluteKey()));

		// The same objects again: the file exists, so the import is refused.
		result = m_manager.importObjects(new ByteArrayInputStream(zip.toByteArray()),
			ImportProblemBehaviorEnum.IMPORT_OBJECT_ONLY_IF_NO_OTHERS_HAVE_PROBLEMS);
		assertTrue(result.hasItemProcessingFailed());
	}

	public void testMountPointNameMustStartWithDollar()
	{
		try
		{
			// A name without a leading $ is refused with InvalidMountPointNameException.
			MountPoint.getInstance("store", m_folder.getPath());
			fail();
		}
		catch (InvalidMountPointNameException e)
		{
		}
	}
}
