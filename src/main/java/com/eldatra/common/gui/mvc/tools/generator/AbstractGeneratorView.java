/*
 * A base Swing view for generators: a descriptor subview on top and a "Generate" section with two
 * check boxes mirroring the model's display and save flags beside a generate button. Subclasses
 * supply the descriptor view, how it loads its value, and the button. buildChildViews creates the
 * components and loads their values, and doChildViewLayout places them on a JGoodies form. A
 * shared change listener writes check box state back to the model. Model and controller events
 * reload values and set enablement.
 */
package com.eldatra.common.gui.mvc.tools.generator;

import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.gui.mvc.Controller;
import com.eldatra.common.gui.mvc.View;
import com.eldatra.common.gui.mvc.ViewUtils;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractGeneratorView extends View
{
	private View m_descriptorView;
	private JCheckBox m_displayGeneratedClassesCheckBox;
	private JCheckBox m_saveGeneratedClassesCheckBox;
	private JButton m_generateButton;

	public AbstractGeneratorView(AbstractGenerator model)
	{
		super(model);
		this.initialize();
	}

	public AbstractGenerator getAbstractGenerator()
	{
		return (AbstractGenerator)getModel();
	}

	protected View getDescriptorView()
	{
		return m_descriptorView;
	}

	protected JCheckBox getDisplayGeneratedClassesCheckBox()
	{
		return m_displayGeneratedClassesCheckBox;
	}

	protected JCheckBox getSaveGeneratedClassesCheckBox()
	{
		return m_saveGeneratedClassesCheckBox;
	}

	protected JButton getGenerateButton()
	{
		return m_generateButton;
	}

	/**
	 * Supplies no controller here; a subclass overrides this to provide the one whose actions its
	 * buttons use.
	 */
	protected Controller buildController()
	{
		return null;
	}

	/**
	 * Every component is built before any value is loaded, because the setValue methods reach the
	 * components through their getters and would find null otherwise.
	 */
	protected void buildChildViews()
	{
		m_descriptorView = buildDescriptorView();
		m_displayGeneratedClassesCheckBox = buildDisplayGeneratedClassesCheckBox();
		m_saveGeneratedClassesCheckBox = buildSaveGeneratedClassesCheckBox();
		m_generateButton = buildGenerateButton();

		setValueDescriptorView();
		setValueDisplayGeneratedClassesCheckBox();
		setValueSaveGeneratedClassesCheckBox();
	}

	protected abstract View buildDescriptorView();
	protected abstract void setValueDescriptorView();

	protected JCheckBox buildDisplayGeneratedClassesCheckBox()
	{
		return new JCheckBox("");
	}

	protected void setValueDisplayGeneratedClassesCheckBox()
	{
		getDisplayGeneratedClassesCheckBox().setSelected(getAbstractGenerator().getDisplayGeneratedClasses());
	}

	protected JCheckBox buildSaveGeneratedClassesCheckBox()
	{
		return new JCheckBox("");
	}

	protected void setValueSaveGeneratedClassesCheckBox()
	{
		getSaveGeneratedClassesCheckBox().setSelected(getAbstractGenerator().getSaveGeneratedClasses());
	}

	protected abstract JButton buildGenerateButton();

	protected void doChildViewLayout()
	{
		// Column 2 holds labels, column 4 the check boxes and grows with the width, column 6 the
		// button. Row 1 holds the descriptor view and takes the spare height; rows 5 and 7 are the
		// option rows, and the other rows are gaps.
		FormLayout layout = new FormLayout("5dlu,d,4dlu,f:d:g,4dlu,d",
										   "f:p:g,7dlu,p,2dlu,p,3dlu,p");
		PanelBuilder builder = new PanelBuilder(layout, this);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		//		Descriptor view
		//		---------------------------
		//		Generate
		//		---------------------------
		//		Display Generated Classes   [...]  (Generate)
		//		Save Generated Classes      [...]
		//		---------------------------

		builder.add(getDescriptorView(), cc.xywh(1, 1, 6, 1));

		builder.addSeparator("Generate", cc.xywh(1, 3, 6, 1));
		builder.addLabel("Display Generated Classes", cc.xy(2, 5));
		builder.add(getDisplayGeneratedClassesCheckBox(), cc.xy(4, 5));
		builder.addLabel("Save Generated Classes", cc.xy(2, 7));
		builder.add(getSaveGeneratedClassesCheckBox(), cc.xy(4, 7));
		// The button sits in row 5, to the right of the display check box.
		builder.add(getGenerateButton(), cc.xy(6, 5));
	}

	public void modelChange(PropertyEvent evt)
	{
		// Only a full model swap reloads the descriptor view and, when a model is attached, the
		// check boxes.
		if (evt.getPropertyName().equals("Model"))
		{
			// The descriptor view is reloaded even without a model, letting the subclass clear it.
			setValueDescriptorView();
			if (hasModel())
			{
				setValueDisplayGeneratedClassesCheckBox();
				setValueSaveGeneratedClassesCheckBox();
			}
		}
		else if (evt.getPropertyName().equals("owner"))
		{
		}

		// Runs for every model event, so enablement follows whether a model is attached even when
		// nothing is reloaded.
		setEnableState();
	}

	public void controllerChange(PropertyEvent evt)
	{
		setEnableState();
	}

	/**
	 * All four controls are enabled together exactly when a model is attached, and disabled
	 * together otherwise.
	 */
	protected void setEnableState()
	{
		if (hasModel())
		{
			getDescriptorView().setEnabled(true);
			getDisplayGeneratedClassesCheckBox().setEnabled(true);
			getSaveGeneratedClassesCheckBox().setEnabled(true);
			getGenerateButton().setEnabled(true);
		}
		else
		{
			getDescriptorView().setEnabled(false);
			getDisplayGeneratedClassesCheckBox().setEnabled(false);
			getSaveGeneratedClassesCheckBox().setEnabled(false);
			getGenerateButton().setEnabled(false);
		}
	}

	protected void addChildViewListeners()
	{
		// One listener serves both check boxes and tells them apart by event source. With no model
		// attached, a click changes only the box and nothing is written.
		ChangeListener changeListener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				if (AbstractGeneratorView.this.hasModel())
				{
					if (e.getSource() == getDisplayGeneratedClassesCheckBox())
					{
						getAbstractGenerator().setDisplayGeneratedClasses(getDisplayGeneratedClassesCheckBox().isSelected());
					}
					else if (e.getSource() == getSaveGeneratedClassesCheckBox())
					{
						getAbstractGenerator().setSaveGeneratedClasses(getSaveGeneratedClassesCheckBox().isSelected());
					}
				}
			}
		};

		getDisplayGeneratedClassesCheckBox().addChangeListener(changeListener);
		getSaveGeneratedClassesCheckBox().addChangeListener(changeListener);
	}

	protected void removeChildViewListeners()
	{
		ViewUtils.removeChangeListeners(getDisplayGeneratedClassesCheckBox());
		ViewUtils.removeChangeListeners(getSaveGeneratedClassesCheckBox());
	}
}
