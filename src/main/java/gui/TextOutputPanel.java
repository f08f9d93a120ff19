/*
 * Provides a read-only scrolling text area that only grows through addText and is emptied by
 * clearContent. Both move the caret to the document's end, so the view follows the newest text.
 * The scroll pane and the text area are each created lazily once and reused on later calls.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextOutputPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextArea textArea = null;
	private JScrollPane scrollPane = null;
	
	public TextOutputPanel(){
		this.setLayout(new BorderLayout());
		this.add(getScrollPane(), BorderLayout.CENTER);
	}
	
	private JScrollPane getScrollPane(){
		if(scrollPane==null){
			scrollPane = new JScrollPane(getTextArea());
			JScrollBar jscrollbar = new JScrollBar();
			jscrollbar.setOrientation(JScrollBar.VERTICAL);
			// A separately created vertical scroll bar replaces the scroll pane's default one.
			scrollPane.setVerticalScrollBar(jscrollbar);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}
		return scrollPane;
	}
	
	private JTextArea getTextArea(){
		if(textArea==null){
			textArea = new JTextArea();
			textArea.setEditable(false);
			textArea.setForeground(Color.BLACK);
			textArea.setFont(new Font("Dialog", Font.PLAIN, 14));
		}
		return textArea;
	}
	
	public final void addText(String s){
		// Every call ends its text with a carriage return and line feed, so text that already ends
		// in a newline gets an extra one.
		getTextArea().append(s+"\r\n");
		// Putting the caret at the document length scrolls the view to the last appended line.
		getTextArea().setCaretPosition(getTextArea().getDocument().getLength());
	}
	
	public final void clearContent(){
		getTextArea().setText("");
		getTextArea().setCaretPosition(getTextArea().getDocument().getLength());
	}
}
