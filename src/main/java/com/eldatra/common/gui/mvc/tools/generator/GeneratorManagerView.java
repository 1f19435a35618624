/*
 * Shows a two-pane Swing editor over a GeneratorManager. The left pane holds the root path field,
 * its chooser button, a refresh button and a tree of file items grouped by file type. The right
 * pane holds a generator sub-view for the selected item. User input goes into the model through
 * the focus and tree-selection listeners, which call the model's setters. Model changes come back
 * through modelChange, which refreshes only the parts tied to the changed property. The tree is
 * backed by the nested FileTreeModel and FileTreeNode, whose node kinds mark the hidden root, the
 * per-type groups and the file leaves.
 */
package com.eldatra.common.gui.mvc.tools.generator;

import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.gui.mvc.Controller;
import com.eldatra.common.gui.mvc.View;
import com.eldatra.common.gui.mvc.ViewUtils;
import com.eldatra.common.gui.mvc.tools.descriptor.DescriptorXml;
import com.eldatra.common.informant.Informant;
import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.swing.JTrees;
import com.eldatra.common.util.swing.Windows;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;

public class GeneratorManagerView
       extends View {

/*==============================================================================
 FINALS
==============================================================================*/
  public static final int NODE_TYPE_ROOT  = 11;
  /**
   * Node kinds, together with NODE_TYPE_ROOT, stored in each FileTreeNode; toString and the
   * tree-selection listener branch on them, and only NODE_TYPE_FILE nodes carry a file item.
   */
  public static final int NODE_TYPE_GROUP = 12;
  public static final int NODE_TYPE_FILE  = 13;
/*==============================================================================
 PRIVATE ATTRIBUTES
==============================================================================*/
  private JSplitPane         m_filesGeneratorSplitPane;
  private JTextField         m_rootFilePathTextField;
  private JButton            m_rootFilePathButton;
  /**
   * Its group nodes are created once in buildFileTreeModel; populateFileTreeModel only refills
   * their children and never replaces them.
   */
  private FileTreeModel      m_fileTreeModel;
  private JTree              m_fileTree;
  private JButton            m_refreshFilesButton;
  private JPanel             m_filesPanel;
  /**
   * Right pane; populateGeneratorPanel swaps its single child each time the selected file item
   * changes.
   */
  private JPanel             m_generatorPanel;
/*==============================================================================
 TEST METHODS
==============================================================================*/
  public static void main(final String[] s_argArray)
  {
    // Stand-alone harness that builds a fresh GeneratorManager and shows this view in a test frame
    // placed on the west side of the screen.
    Windows.setFetchLookAndFeel();
    GeneratorManager model = new GeneratorManager();
    GeneratorManagerView view = new GeneratorManagerView(model);
    JFrame frame = Windows.TESTbuildAndShowFrame(view,
      "TEST FRAME - GeneratorManagerView");
    Windows.setSize(frame, Windows.SIZE_MEDIUM_LARGE, Windows.SHAPE_SQUARE);
    Windows.positionOnScreen(frame, Windows.WEST);
    frame.validate();
  }
/*==============================================================================
 CONSTRUCTORS
==============================================================================*/
  public GeneratorManagerView(final GeneratorManager model)
  {
    super(model);
    initialize();
  }
/*==============================================================================
 PUBLIC METHODS
==============================================================================*/
  public GeneratorManager getGeneratorManager()
  {
    // The constructor hands a GeneratorManager to the superclass, and this cast relies on that.
    return (GeneratorManager)getModel();
  }

  public GeneratorManagerController getGeneratorManagerController()
  {
    // Relies on buildController supplying a GeneratorManagerController.
    return (GeneratorManagerController)getController();
  }
/*==============================================================================
 PROTECTED METHODS
==============================================================================*/
  protected JSplitPane getFilesGeneratorSplitPane()
  {
    return m_filesGeneratorSplitPane;
  }

  protected JTextField getRootFilePathTextField()
  {
    return m_rootFilePathTextField;
  }

  protected JButton getRootFilePathButton()
  {
    return m_rootFilePathButton;
  }

  protected FileTreeModel getFileTreeModel()
  {
    return m_fileTreeModel;
  }

  protected JTree getFileTree()
  {
    return m_fileTree;
  }

  protected JButton getRefreshFilesButton()
  {
    return m_refreshFilesButton;
  }

  protected JPanel getFilesPanel()
  {
    return m_filesPanel;
  }

  protected JPanel getGeneratorPanel()
  {
    return m_generatorPanel;
  }

  protected Controller buildController()
  {
    // Supplies the controller whose named actions, chooseRootFilePath and refreshFiles, back the
    // two buttons.
    return new GeneratorManagerController(this);
  }

  protected void buildChildViews()
  {
    // Order matters: the tree needs the tree model, populateFileTreeModel expands through the
    // tree, and setValueFileTree searches nodes that populateFileTreeModel must add first.
    m_rootFilePathTextField = buildRootFilePathTextField();
    m_rootFilePathButton = buildRootFilePathButton();
    m_fileTreeModel = buildFileTreeModel();
    m_fileTree = buildFileTree();
    m_refreshFilesButton = buildRefreshFilesButton();
    m_filesPanel = buildFilesPanel();
    m_generatorPanel = buildGeneratorPanel();
    m_filesGeneratorSplitPane = buildFilesGeneratorSplitPane();


    setValueRootFilePathTextField();
    populateFileTreeModel();
    setValueFileTree();
    populateGeneratorPanel();
  }

  protected JSplitPane buildFilesGeneratorSplitPane()
  {
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    // A resize weight of 0.5 gives the two panes equal shares of any extra or lost width.
    splitPane.setResizeWeight(0.5);
    return splitPane;
  }

  protected JTextField buildRootFilePathTextField()
  {
    return new JTextField();
  }

  protected void setValueRootFilePathTextField()
  {
    // Copies the model's path into the field; the opposite direction happens only on a permanent
    // focus loss, in addChildViewListeners.
    getRootFilePathTextField().setText(getGeneratorManager().getRootFilePath());
  }

  protected JButton buildRootFilePathButton()
  {
    // The button's label and behaviour come from the controller's action, so the view holds no
    // click handling of its own.
    Action action = getGeneratorManagerController().getAction("chooseRootFilePath");
    return new JButton(action);
  }

  protected FileTreeModel buildFileTreeModel()
  {
    // Builds the fixed three-level tree: a hidden root, one group per file type, and
    // file nodes added later by populateFileTreeModel. Group types must stay in step with the
    // array in populateFileTreeModel.
    FileTreeNode rootNode = new FileTreeNode(NODE_TYPE_ROOT);
    FileTreeNode groupNode = new FileTreeNode(NODE_TYPE_GROUP, GeneratorManager.FILE_TYPE_DESCRIPTOR);
    rootNode.add(groupNode);
    groupNode = new FileTreeNode(NODE_TYPE_GROUP, GeneratorManager.FILE_TYPE_MODEL);
    rootNode.add(groupNode);
    groupNode = new FileTreeNode(NODE_TYPE_GROUP, GeneratorManager.FILE_TYPE_VIEW);
    rootNode.add(groupNode);
    FileTreeModel treeModel = new FileTreeModel(rootNode);
    return treeModel;
  }

  protected JTree buildFileTree()
  {
    JTree tree = new JTree(getFileTreeModel());
    // Hiding the root makes the three group nodes the top visible level.
    tree.setRootVisible(false);
    tree.setEditable(false);
    return tree;
  }

  protected void populateFileTreeModel()
  {
    // The same three types as the groups made in buildFileTreeModel; a type with no group there
    // would fail inside getGroupFileTreeNode.
    int[] types =
        {
          GeneratorManager.FILE_TYPE_DESCRIPTOR,
          GeneratorManager.FILE_TYPE_MODEL,
          GeneratorManager.FILE_TYPE_VIEW
        };
    for (int i=0; i<types.length; i++) {
      int type = types[i];
      FileTreeNode groupNode = getFileTreeModel().getGroupFileTreeNode(type);
      // Clearing first lets a repeated call, such as on a typeToFileItemListMap change, replace
      // the files instead of appending duplicates.
      groupNode.removeAllChildren();
      List fileItemList = getGeneratorManager().getFileItemList(type);
      Iterator iter = fileItemList.iterator();
      while (iter.hasNext()) {
        GeneratorManager.FileItem fileItem = (GeneratorManager.FileItem)iter.next();
        groupNode.add(new FileTreeNode(NODE_TYPE_FILE, fileItem));
      }
    }
    // Children were changed on the nodes directly, which fires no tree model events, so reload
    // makes the JTree rebuild its display; reload also collapses nodes, hence the expand that
    // follows.
    getFileTreeModel().reload();
    JTrees.expandNode(getFileTree(),
        (DefaultMutableTreeNode)getFileTreeModel().getRoot(), -1);
  }

  protected void setValueFileTree()
  {
    // A null item gives a null path, and setting a null selection path clears the tree's
    // selection.
    GeneratorManager.FileItem fileItem = getGeneratorManager().getSelectedFileItem();
    getFileTree().setSelectionPath(getFileTreeModel().getTreePath(fileItem));
  }

  protected JButton buildRefreshFilesButton()
  {
    Action action = getGeneratorManagerController().getAction("refreshFiles");
    return new JButton(action);
  }

  protected JPanel buildFilesPanel()
  {
    return new JPanel();
  }

  protected JPanel buildGeneratorPanel()
  {
    JPanel panel = new JPanel();
    panel.setOpaque(true);
    return panel;
  }

  protected void populateGeneratorPanel()
  {
    GeneratorManager.FileItem fileItem =
        getGeneratorManager().getSelectedFileItem();
    Component subView;
    // Emptying the pane before adding means it holds at most one sub-view; with no selected item
    // it stays empty.
    if (getGeneratorPanel().getComponentCount() > 0) {
      getGeneratorPanel().removeAll();
    }
    if (fileItem != null) {
      subView = null;
      String rootFilePath = getGeneratorManager().getRootFilePath();
      switch (fileItem.getFileType()) {
        case GeneratorManager.FILE_TYPE_DESCRIPTOR:
          DescriptorXmlGenerator descriptorXmlGenerator = new DescriptorXmlGenerator();
          descriptorXmlGenerator.setRootFilePath(rootFilePath);
          // A new item has no file on disk yet, so only existing items are read to prefill the
          // descriptor.
          if (!fileItem.isNew()) {
            try {
              // The file is read at the root path plus '/' plus the item's file name; any
              // IOException is rethrown unchecked as FetchRuntimeException.
              byte[] fileContents =
                  Files.contentsAsByteArray(rootFilePath + "/" + fileItem.getFileName());
              DescriptorXml descriptorXml = descriptorXmlGenerator.getDescriptorXml();
              // Example: folder 'com/acme/ui' becomes package 'com.acme.ui', and name
              // 'Customer.descriptor.xml' becomes class 'Customer', cut before the last
              // '.descriptor.xml'; a name without that suffix is kept whole.
              String packageName = StringUtils.replace(fileItem.getFolder(), "/", ".");
              descriptorXml.setPackageName(packageName);
              String fileNameOnly = fileItem.getNameOnly();
              String className = StringUtils.substringBeforeLast(fileNameOnly,
                  ".descriptor.xml".toLowerCase());
              descriptorXml.setClassName(className);
              descriptorXml.setDescriptorXmlString(new String(fileContents));
            }
            catch (IOException e) {
              throw new FetchRuntimeException(e);
            }
          }
          subView = new DescriptorXmlGeneratorView(descriptorXmlGenerator);
          break;
        case GeneratorManager.FILE_TYPE_MODEL:
          subView = new JLabel("Model Generation is not yet implemented.");
          break;
        case GeneratorManager.FILE_TYPE_VIEW:
          ViewGenerator viewGenerator = new ViewGenerator();
          viewGenerator.setRootFilePath(rootFilePath);
          if (!fileItem.isNew()) {
            Informant.notYetImplemented();
          }
          subView = new ViewGeneratorView(viewGenerator);
          break;
        default:
          // Any other file type aborts with an exception.
          throw new FetchRuntimeException("Unknown type: '" + fileItem.getFileType() + "'.");
      }
      getGeneratorPanel().add(subView);
    }
    // Components are added or removed after the panel is already visible, so it must be
    // revalidated and repainted for the change to appear.
    getGeneratorPanel().revalidate();
    getGeneratorPanel().repaint();
  }

  protected void doChildViewLayout()
  {
    // Columns are a filling, growing one for labels, field and tree, a 4dlu gap, and a
    // default-width one for the buttons; rows 1, 3, 5 and 7 hold content between 3dlu gaps, and
    // only row 7 grows, so the tree takes the remaining height.
    FormLayout layout = new FormLayout(
        "f:d:g, 4dlu, d",
        "p, 3dlu, p, 3dlu, p, 3dlu, f:p:g");

    PanelBuilder builder = new PanelBuilder(layout, getFilesPanel());
    builder.setDefaultDialogBorder();

    CellConstraints cc = new CellConstraints();


    builder.addLabel("Root", cc.xy(1, 1));
    builder.add(getRootFilePathTextField(), cc.xy(1, 3));
    builder.add(getRootFilePathButton(), cc.xy(3, 3));

    builder.addLabel("Files", cc.xy(1, 5));
    builder.add(getRefreshFilesButton(), cc.xy(3, 5));
    // The tree spans all three columns so it sits under both the field and the buttons.
    builder.add(new JScrollPane(getFileTree()), cc.xywh(1, 7, 3, 1));

    // Both panes get the same size hints, which with the 0.5 resize weight keeps the split
    // balanced.
    Windows.setMinMaxPreferredSizes(getFilesPanel(), Windows.SIZE_MEDIUM_LARGE, Windows.SHAPE_VERTICAL_RECTANGLE);
    Windows.setMinMaxPreferredSizes(getGeneratorPanel(), Windows.SIZE_MEDIUM_LARGE, Windows.SHAPE_VERTICAL_RECTANGLE);
    getFilesGeneratorSplitPane().setLeftComponent(getFilesPanel());
    getFilesGeneratorSplitPane().setRightComponent(getGeneratorPanel());

    setLayout(new BorderLayout());
    add(getFilesGeneratorSplitPane(), BorderLayout.CENTER);
  }

  public void modelChange(final PropertyEvent evt)
  {
    // Each branch refreshes only the widgets tied to that property, and every event, matched or
    // not, ends by recomputing the enabled state.
    if (evt.getPropertyName().equals("Model") ||
        evt.getPropertyName().equals("owner")) {
      // Model Reset or new Model, just set the Enabled state
    }
    else if (evt.getPropertyName().equals("rootFilePath")) {
      setValueRootFilePathTextField();
    }
    else if (evt.getPropertyName().equals("selectedFileItem")) {
      // The tree is re-synced to the model before the right pane is rebuilt for the new item.
      setValueFileTree();
      populateGeneratorPanel();
    }
    else if (evt.getPropertyName().equals("typeToFileItemListMap")) {
      populateFileTreeModel();
    }
    setEnableState();
  }

  public void controllerChange(final PropertyEvent evt)
  {
    setEnableState();
  }

  protected void setEnableState()
  {
    // All seven components follow one rule: enabled exactly when a model is attached.
    if (hasModel()) {
      getFilesGeneratorSplitPane().setEnabled(true);
      getRootFilePathTextField().setEnabled(true);
      getRootFilePathButton().setEnabled(true);
      getFileTree().setEnabled(true);
      getRefreshFilesButton().setEnabled(true);
      getFilesPanel().setEnabled(true);
      getGeneratorPanel().setEnabled(true);
    }
    else {
      getFilesGeneratorSplitPane().setEnabled(false);
      getRootFilePathTextField().setEnabled(false);
      getRootFilePathButton().setEnabled(false);
      getFileTree().setEnabled(false);
      getRefreshFilesButton().setEnabled(false);
      getFilesPanel().setEnabled(false);
      getGeneratorPanel().setEnabled(false);
    }
  }

  protected void addChildViewListeners()
  {
    FocusListener textFieldListener = new FocusListener() {
      public void focusGained(final FocusEvent e)
      {
        // Nothing to do
      }
      public void focusLost(final FocusEvent e)
      {
        // Temporary losses, such as when the whole window loses focus, are ignored, so the text is
        // written to the model only on a permanent focus change.
        if (!e.isTemporary()) {
          String newValue = ((JTextField)e.getSource()).getText();
          // Only the root path field is wired to a model property; events from any other source
          // are dropped.
          if (e.getSource() == getRootFilePathTextField()) {
            getGeneratorManager().setRootFilePath(newValue);
          }
        }
      }
    };

    getRootFilePathTextField().addFocusListener(textFieldListener);

    TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {
      public void valueChanged(final TreeSelectionEvent e)
      {
        GeneratorManager.FileItem fileItem = null;
        // The new lead path is the current selection, and it is null when the selection is
        // cleared.
        if (e.getNewLeadSelectionPath() != null) {
          FileTreeNode treeNode = (FileTreeNode)e.getNewLeadSelectionPath().getLastPathComponent();
          // Selecting a group node yields no file item, so the model's selection is cleared rather
          // than kept.
          if (treeNode.getNodeType() == NODE_TYPE_FILE) {
            fileItem = treeNode.getFileItem();
          }
        }
        // The model, not the tree, holds the selection that populateGeneratorPanel reads.
        getGeneratorManager().setSelectedFileItem(fileItem);
      }
    };

    getFileTree().addTreeSelectionListener(treeSelectionListener);
  }

  protected void removeChildViewListeners()
  {
    // Pairs with addChildViewListeners and acts on the same two components.
    ViewUtils.removeFocusListeners(getRootFilePathTextField());
    ViewUtils.removeTreeSelectionListeners(getFileTree());
  }
/*==============================================================================
 PRIVATE CLASSES
==============================================================================*/
  private static class FileTreeModel
      extends DefaultTreeModel
  {
    public FileTreeModel(final FileTreeNode root)
    {
      // Passing true for asksAllowsChildren makes leaf status follow each node's allowsChildren
      // flag, so an empty group still shows as a folder.
      super(root, true);
    }
    public FileTreeNode getGroupFileTreeNode(final int fileType)
    {
      // Precondition: fileType must match a group child of the root. The loop stops at the first
      // match without checking hasMoreElements, so an unmatched type makes nextElement throw
      // NoSuchElementException.
      FileTreeNode root = (FileTreeNode)getRoot();
      FileTreeNode groupTreeNode = null;
      Enumeration enumeration = root.children();
      while (groupTreeNode == null) {
        FileTreeNode childTreeNode = (FileTreeNode)enumeration.nextElement();
        if (childTreeNode.getFileType() == fileType) {
          groupTreeNode = childTreeNode;
        }
      }
      return groupTreeNode;
    }

    public TreePath getTreePath(final GeneratorManager.FileItem fileItem)
    {
      TreePath treePath = null;
      // A null item maps to a null path. Otherwise the item must be a child of its type's group,
      // matched by equals, and as in getGroupFileTreeNode an absent item makes nextElement throw.
      if (fileItem != null) {
        FileTreeNode groupNode = getGroupFileTreeNode(fileItem.getFileType());
        FileTreeNode fileTreeNode = null;
        Enumeration enumeration = groupNode.children();
        while (fileTreeNode == null) {
          FileTreeNode childTreeNode = (FileTreeNode)enumeration.nextElement();
          if (childTreeNode.getFileItem().equals(fileItem)) {
            fileTreeNode = childTreeNode;
          }
        }
        if (fileTreeNode != null) {
          treePath = new TreePath(fileTreeNode.getPath());
        }
      }
      return treePath;
    }
  }
  private static class FileTreeNode
      extends DefaultMutableTreeNode
  {
    /**
     * Node kind, file type (FILE_TYPE_NONE on the root), and the file item, which is set only on
     * file nodes.
     */
    private int m_nodeType;
    private int m_fileType;
    private GeneratorManager.FileItem m_fileItem;

    public FileTreeNode(final int nodeType)
    {
      // The root node carries FILE_TYPE_NONE, which matches none of the group types, so
      // getGroupFileTreeNode never returns the root's own type.
      this(nodeType, GeneratorManager.FILE_TYPE_NONE);
    }

    public FileTreeNode(final int nodeType, final int fileType)
    {
      this(nodeType, fileType, null);
    }

    /**
     * The file type is taken from the item, so a file leaf always agrees with its item's type; a
     * null item fails here with a NullPointerException.
     */
    public FileTreeNode(final int nodeType, final GeneratorManager.FileItem fileItem)
    {
      this(nodeType, fileItem.getFileType(), fileItem);
    }

    private FileTreeNode(final int nodeType, final int fileType,
        final GeneratorManager.FileItem fileItem)
    {
      // The user object stays null because the text comes from toString; only file nodes disallow
      // children, which together with the model's asksAllowsChildren makes them the leaves.
      super(null, nodeType != NODE_TYPE_FILE);
      m_nodeType = nodeType;
      m_fileType = fileType;
      m_fileItem = fileItem;
    }

    public int getNodeType()
    {
      return m_nodeType;
    }

    public int getFileType()
    {
      return m_fileType;
    }

    public GeneratorManager.FileItem getFileItem()
    {
      return m_fileItem;
    }

    /**
     * JTree's default renderer shows this text: 'Root' for the hidden root, the type name for a
     * group and the file name for a leaf.
     */
    public String toString()
    {
      String text = null;
      switch (getNodeType()) {
        case NODE_TYPE_ROOT:
          text = "Root";
          break;
        case NODE_TYPE_GROUP:
          text = GeneratorManager.getFileTypeString(getFileType());
          break;
        case NODE_TYPE_FILE:
          text = getFileItem().getFileName();
          break;
        default:
          throw new FetchRuntimeException("Unexpected node type: '" +
              getNodeType() + "'.");
      }
      return text;
    }
  }
}
