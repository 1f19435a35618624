package com.eldatra.common.gui.mvc.tools.generator;

import com.eldatra.common.gui.mvc.View;
import com.eldatra.common.gui.mvc.tools.descriptor.Property;
import com.eldatra.common.gui.mvc.tools.descriptor.ViewDescriptor;
import com.eldatra.common.gui.mvc.tools.descriptor.ViewDescriptorView;
import com.eldatra.common.gui.mvc.tools.descriptor.Widget;
import com.eldatra.common.util.javax.Files;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import junit.framework.TestCase;

public class GeneratorTest extends TestCase
{
	/**
	 * setUp creates a new temporary directory before each test, so files from one test are never
	 * seen by another.
	 */
	private File m_root;

	protected void setUp() throws Exception
	{
		m_root = java.nio.file.Files.createTempDirectory("generator").toFile();
	}

	/**
	 * perform builds a plain ACTION_PERFORMED event with the action as its source and an empty
	 * command.
	 */
	private static void perform(javax.swing.Action action)
	{
		action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, ""));
	}

	public void testRefreshListsDescriptorFiles() throws Exception
	{
		new File(m_root, "a/b").mkdirs();
		new File(m_root, "c").mkdirs();
		Files.replaceContents(new File(m_root, "a/b/Foo.descriptor.xml"), "<descriptor/>");
		Files.replaceContents(new File(m_root, "c/Bar.descriptor.xml"), "<descriptor/>");
		// Other.xml lacks the descriptor suffix, so it must not appear in the descriptor list.
		Files.replaceContents(new File(m_root, "c/Other.xml"), "<other/>");
		final GeneratorManager manager = new GeneratorManager();
		final GeneratorManagerView view = new GeneratorManagerView(manager);
		manager.setRootFilePath(m_root.getAbsolutePath());

		perform(view.getController().getAction(GeneratorManagerController.ACTION_REFRESH_FILES));
		List names = new ArrayList();
		// The list is polled up to 100 times, 50 ms apart (about 5 seconds in all), until three
		// names appear: the two descriptor files plus the <New> entry. Each pass rebuilds names
		// from scratch so that a partial list is never kept.
		for (int i = 0; i < 100 && names.size() < 3; i++)
		{
			Thread.sleep(50);
			names.clear();
			Iterator items = manager.getFileItemList(GeneratorManager.FILE_TYPE_DESCRIPTOR).iterator();
			while (items.hasNext())
			{
				names.add(((GeneratorManager.FileItem)items.next()).getFileName());
			}
		}
		// Sorting makes the check independent of list order. "<" comes before every lowercase
		// letter, so <New> sorts first.
		java.util.Collections.sort(names);
		assertEquals("[<New>, a/b/Foo.descriptor.xml, c/Bar.descriptor.xml]", names.toString());

		// Clearing the tree's selection clears the manager's.
		final GeneratorManager.FileItem item = (GeneratorManager.FileItem)manager.getFileItemList(GeneratorManager.FILE_TYPE_DESCRIPTOR).get(2);
		// Both steps run in one event-thread task, so the tree's clearing is fully handled before
		// the assertion reads the manager.
		javax.swing.SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				manager.setSelectedFileItem(item);
				view.getFileTree().clearSelection();
			}
		});
		assertNull(manager.getSelectedFileItem());
	}

	public void testSaveWritesDescriptor() throws Exception
	{
		DescriptorXmlGenerator generator = new DescriptorXmlGenerator();
		generator.setRootFilePath(m_root.getAbsolutePath());
		// Saving is switched on; the assertion below reads the file written when the generate
		// action runs.
		generator.setSaveGeneratedClasses(true);
		generator.getDescriptorXml().setPackageName("com.example.shop");
		generator.getDescriptorXml().setClassName("Order");
		generator.getDescriptorXml().setDescriptorXmlString("<descriptor><version>1.0</version></descriptor>");
		DescriptorXmlGeneratorView view = new DescriptorXmlGeneratorView(generator);

		perform(view.getController().getAction(DescriptorXmlGeneratorController.ACTION_GENERATE));
		// The file path is the package name with dots turned into folders, then the class name
		// with the .descriptor.xml suffix.
		assertEquals("<descriptor><version>1.0</version></descriptor>",
			Files.contentsAsString(new File(m_root, "com/example/shop/Order.descriptor.xml")));
	}

	public void testGeneratedViewAndControllerCompile() throws Exception
	{
		ViewGenerator generator = new ViewGenerator();
		generator.setRootFilePath(m_root.getAbsolutePath());
		generator.setSaveGeneratedClasses(true);
		ViewDescriptor descriptor = generator.getViewDescriptor();
		descriptor.setPackageName("com.example.shop");
		descriptor.setViewClassName("OrderView");
		descriptor.setModelClassName("Order");
		descriptor.setControllerClassName("OrderController");
		descriptor.addWidget(new Widget("customer", "javax.swing", "JTextField", "Customer", false, true));
		descriptor.addControllerProperty(new Property("count", "Integer"));
		((Property)descriptor.getControllerPropertyList().get(0)).setPackageName("java.lang");
		ViewGeneratorView view = new ViewGeneratorView(generator);
		JTable actions = view.getViewDescriptorView().getControllerActionTable();
		// This writes "save" into the action column of the table's last row. The final assertion
		// expects the generated controller to offer an action of that name.
		actions.setValueAt("save", actions.getRowCount() - 1, ViewDescriptorView.CONTROLLER_ACTION_COLUMN_NAME);

		perform(view.getController().getAction(ViewGeneratorController.ACTION_GENERATE));
		File viewFile = new File(m_root, "com/example/shop/OrderView.java");
		File controllerFile = new File(m_root, "com/example/shop/OrderController.java");
		assertTrue(viewFile.exists() && controllerFile.exists());
		File modelFile = new File(m_root, "com/example/shop/Order.java");
		// A minimal Model subclass is written by hand so that the generated view and controller,
		// which refer to Order, can compile.
		Files.replaceContents(modelFile, "package com.example.shop; public class Order extends com.eldatra.common.data.mvc.Model {}");
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		// The sources are compiled against the test's own classpath into the classes folder; a
		// result of 0 means the compile succeeded.
		int rc = compiler.run(null, null, null, "-nowarn", "-cp", System.getProperty("java.class.path"),
			"-d", new File(m_root, "classes").getPath(), viewFile.getPath(), controllerFile.getPath(), modelFile.getPath());
		assertEquals(0, rc);

		// The test's loader is the parent, so the generated classes resolve View and the library
		// types the test already uses.
		ClassLoader loader = new URLClassLoader(new URL[] {new File(m_root, "classes").toURI().toURL()}, getClass().getClassLoader());
		Class model = loader.loadClass("com.example.shop.Order");
		// The view is built by reflection through its constructor that takes the model, because
		// its type exists only at run time.
		View generated = (View)loader.loadClass("com.example.shop.OrderView").getConstructor(new Class[] {model})
			.newInstance(new Object[] {model.newInstance()});
		assertNotNull(generated.getController().getAction("save"));
	}

	public void testFileItemFolderAndName()
	{
		// A name with no slash has an empty folder; with a slash, everything before the last one
		// is the folder.
		GeneratorManager.FileItem top = new GeneratorManager.FileItem(GeneratorManager.FILE_TYPE_DESCRIPTOR, "Top.descriptor.xml");
		assertEquals("", top.getFolder());
		assertEquals("Top.descriptor.xml", top.getNameOnly());
		GeneratorManager.FileItem inPackage = new GeneratorManager.FileItem(GeneratorManager.FILE_TYPE_DESCRIPTOR, "a/b/Foo.descriptor.xml");
		assertEquals("a/b", inPackage.getFolder());
		assertEquals("Foo.descriptor.xml", inPackage.getNameOnly());
	}
}
