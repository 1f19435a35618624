/*
 * A modal dialog asks for a login id and password and offers OK and Cancel. Because it is modal,
 * showing it blocks until OK, Cancel or the window close reaches doClose, which records OK or
 * CANCEL and then hides and disposes the dialog. The caller then reads getReturnStatus and, if it
 * is OK, reads getLoginId and getPassword from the fields, which still hold their text.
 */
package com.eldatra.common.gui.dialog;

import com.eldatra.common.util.swing.Windows;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginInformationDialog extends JDialog
  {
    public static final String CANCEL = "Cancel";
    public static final String OK = "OK";
    
    private static final int MAX_LOGIN_ID_LENGTH = 24;
    private static final int MAX_PASSWORD_LENGTH = 16;

    private JTextField m_loginId;
    private JPasswordField m_passwordField;
    /**
     * Starts as CANCEL so that any close that does not go through OK reports cancellation.
     */
    private String m_returnStatus = CANCEL;

    public LoginInformationDialog( Frame aParentFrame )
      {
      // The third argument makes the dialog modal.
      super( aParentFrame, "Please provide login information", true );

      final String aMethodName = "Constructor";

      // Closing the window from its title bar counts as Cancel.
      addWindowListener( new WindowAdapter()
        {
        public void windowClosing( WindowEvent anEvent ) {
          closeDialog( anEvent );
          }
        });

      ButtonPanel aButtonPanel = new ButtonPanel( ButtonPanel.RIGHT_FLOW );
      
      Button anOkButton = new Button( OK );
      anOkButton.addActionListener( new ActionListener()
        {
        public void actionPerformed( ActionEvent anEvent ) {
          okButtonActionPerformed( anEvent );
          }
        });
      aButtonPanel.add( anOkButton );

      // Pressing Enter in either field fires OK.
      getRootPane().setDefaultButton( anOkButton );

      Button aCancelButton = new Button( CANCEL );
      aCancelButton.addActionListener( new ActionListener()
        {
        public void actionPerformed( ActionEvent anEvent ) {
          cancelButtonActionPerformed( anEvent );
          }
        });
      aButtonPanel.add( aCancelButton );
      
      getContentPane().add( aButtonPanel, BorderLayout.SOUTH );
      
      // Labels and fields sit in two 2-row grids placed side by side, so each label lines up with
      // its field in the same row.
      JPanel aLabelPanel = new JPanel();
      aLabelPanel.setLayout( new GridLayout( 2, 1 ));
      aLabelPanel.add( new JLabel( "Login Id: " ));
      aLabelPanel.add( new JLabel( "Password: " ));
      
      JPanel aTextFieldsPanel = new JPanel();
      aTextFieldsPanel.setLayout( new GridLayout( 2, 1 ));
      // The constants are passed as column counts, which set each field's width.
      m_loginId = new JTextField( MAX_LOGIN_ID_LENGTH );
      aTextFieldsPanel.add( m_loginId );
      m_passwordField = new JPasswordField( MAX_PASSWORD_LENGTH );
      aTextFieldsPanel.add( m_passwordField );
      
      JPanel aContentPanel = new JPanel();
      aContentPanel.setBorder( BorderFactory.createEmptyBorder( 20, 20, 20, 20 ));
      aContentPanel.setLayout( new BorderLayout());
      aContentPanel.add( aLabelPanel, BorderLayout.CENTER );
      aContentPanel.add( aTextFieldsPanel, BorderLayout.EAST );

      getContentPane().add( aContentPanel, BorderLayout.CENTER );

      // Packing comes first so the dialog has its final size before it is centered.
      pack();
      Windows.centerOnScreen( this );
      }

    private void cancelButtonActionPerformed( ActionEvent anEvent )
      {
      doClose( CANCEL );
      }

    final void closeDialog( WindowEvent anEvent )
      {
      doClose( CANCEL );
      }

    /**
     * All three close paths meet here; the status is stored before hiding, so it is already set
     * when the blocked show call returns.
     */
    private void doClose( String aReturnStatus )
      {
      m_returnStatus = aReturnStatus;
      setVisible( false );
      dispose();
      }

    public String getLoginId()
      {
      return m_loginId.getText();
      }
        
    public String getPassword()
      {
      // The password is copied out of the field's char array into a new String.
      return new String( m_passwordField.getPassword() );
      }

    public String getReturnStatus()
      {
      return m_returnStatus;
      }
        
    private void okButtonActionPerformed( ActionEvent anEvent )
      {
      doClose( OK );
      }
  }
