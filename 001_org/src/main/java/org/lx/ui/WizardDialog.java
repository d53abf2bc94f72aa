/*
 * A JDialog that steps through pages in a CardLayout, each registered under its array index as a
 * string key. Navigation goes through navigateTo: a ButtonStateProvider maps the requested display
 * index to a page index, with -1 meaning past the end. Button state and text are then set from the
 * provider, and showPage switches cards, runs the onShowPage/onSavePage hooks and resizes. The
 * constructor does not build the buttons; they must exist, via ensureButtonPanel, before
 * setVisible, because updateButtons reads all three.
 */
package org.lx.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.app.util.PropertiesManager;

public class WizardDialog extends JDialog {
    PropertiesManager properties;
    JButton cancelButton;
    JButton previousButton;
    JButton nextButton;
    /**
     * Pages keyed by String.valueOf(index), the same strings used as card names in cardPanel.
     */
    HashMap pageMap = new HashMap();
    /**
     * Display index last navigated to; it may differ from the shown page index if the provider
     * remaps it.
     */
    int currentIndex;
    Component currentPage;
    Component southComponent;
    JPanel contentPanel;
    
    /**
     * Decides which page a display index maps to and what each button shows.
     */
    ButtonStateProvider buttonStates = new DefaultButtonStateProvider();
 
    /**
     * Passed to the provider on every call; this class only passes it along.
     */
    HashMap pageValues = new HashMap();
    JPanel cardPanel;
        
    /**
     * Also reached from the close listener and from navigating past the last page; it disposes the
     * dialog.
     */
    protected void cancel() {
        dispose();
    }
    protected int resolvePageIndex(int displayIndex) {
        return buttonStates.validIndex(displayIndex,pageValues);       
    }
    
    protected void onShowPage(Component component) {
    }
    protected void onSavePage(Component component) {
    }
    /**
     * An index of -1 is ignored. onShowPage runs for the incoming page before onSavePage for the
     * outgoing one, and each is skipped when its page is null, as for the current page on the
     * first show.
     */
    public void showPage(int pageIndex) {
        if (pageIndex==-1) return;
        Component next = getPage(pageIndex);
        Component current = getCurrentPage();
        if (next != null) onShowPage(next);
        if (current != null) onSavePage(current);
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, String.valueOf(pageIndex));
        setCurrentPage(getPage(pageIndex));
        resizeToPreferred();
    }

    // updates button states based on the state of the current page
    protected void updateButtons(int displayIndex) {
        // A null property leaves the button as it is. Boolean.valueOf yields false for any string
        // other than "true", ignoring case.
        // Keys are built from the button names set in getButtonPanel, e.g. "Cancel.enabled",
        // "Prev.text", "Next.text".
        String cancelEnabled = buttonStates.buttonProperty(displayIndex,pageValues,cancelButton.getName() + ".enabled");
        if (cancelEnabled != null)
            cancelButton.setEnabled(Boolean.valueOf(cancelEnabled).booleanValue());
        
        String previousEnabled = buttonStates.buttonProperty(displayIndex,pageValues,previousButton.getName() + ".enabled");
        if (previousEnabled != null)
            previousButton.setEnabled(Boolean.valueOf(previousEnabled).booleanValue());
        
        String nextEnabled = buttonStates.buttonProperty(displayIndex,pageValues,nextButton.getName() + ".enabled");
        if (nextEnabled != null)
            nextButton.setEnabled(Boolean.valueOf(nextEnabled).booleanValue());

        String cancelText = buttonStates.buttonProperty(displayIndex,pageValues,cancelButton.getName() + ".text");
        if (cancelText != null)
            cancelButton.setText(cancelText);

        String previousText = buttonStates.buttonProperty(displayIndex,pageValues,previousButton.getName() + ".text");
        if (previousText != null)
            previousButton.setText(previousText);

        String nextText = buttonStates.buttonProperty(displayIndex,pageValues,nextButton.getName() + ".text");
        if (nextText != null)
            nextButton.setText(nextText);
    }

    /**
     * Past the last page, the current page is saved and the dialog disposed. The buttons are still
     * updated, showPage then returns at its -1 check, and currentIndex still advances. For
     * example, with 3 pages, next at index 2 asks for 3, which resolves to -1.
     */
    private void navigateTo(int displayIndex) {
        int pageIndex = resolvePageIndex(displayIndex);
        if (pageIndex==-1) {
        	onSavePage(getCurrentPage());
        	cancel();
        }
        updateButtons(displayIndex);
        showPage(pageIndex);
        setCurrentIndex(displayIndex);
    }
    protected int getCurrentIndex() {
        return currentIndex;
    }
    protected void setCurrentIndex(int displayIndex) {
        currentIndex = displayIndex;
    }
    protected void setCurrentPage(Component component) {
        currentPage = component;
    }
    protected Component getCurrentPage() {
        return currentPage;
    }

    /**
     * The names Cancel, Prev and Next form the property keys read in updateButtons. Each call
     * makes new buttons and a new listener and replaces the fields.
     */
    public Component getButtonPanel() {
        ButtonListener listener = new ButtonListener();
        JPanel innerPanel = new JPanel();
        cancelButton = new JButton("Cancel");
        cancelButton.setRequestFocusEnabled(false);
        cancelButton.addActionListener(listener);
        cancelButton.setName("Cancel");
        previousButton = new JButton("Previous");
        previousButton.setRequestFocusEnabled(false);
        previousButton.addActionListener(listener);
        previousButton.setName("Prev");
        nextButton = new JButton("Next");
        nextButton.setRequestFocusEnabled(false);
        nextButton.addActionListener(listener);
        nextButton.setName("Next");
        innerPanel.add(cancelButton);
        innerPanel.add(previousButton);
        innerPanel.add(nextButton);
        return innerPanel;
    }

    public WizardDialog(JFrame frame, PropertiesManager propertiesManager, Component[] components) {
        this(frame, propertiesManager, components, null);
    }
    /**
     * Adds the default buttons only if no south component was given to the constructor.
     */
    public void ensureButtonPanel() {
        if (southComponent == null) {
            southComponent = getButtonPanel();
            if (southComponent != null) contentPanel.add(southComponent, "South");
        }
    }
    
    /**
     * components[i] becomes card "i". Closing the window goes through cancel instead of plain
     * disposal. The index starts at 0, but no page is shown until setVisible.
     */
    public WizardDialog(JFrame frame, PropertiesManager propertiesManager, Component[] components, Component sComponent) {
        super(frame);
        properties = propertiesManager;
        cardPanel = new JPanel(new CardLayout());
        contentPanel = new JPanel(new BorderLayout());
        setContentPane(contentPanel);
        southComponent = sComponent;
        if (southComponent != null) contentPanel.add(southComponent, "South");
        contentPanel.add(cardPanel, "Center");
        for (int i = 0; i < components.length; i++)
            addPage(i, components[i]);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new CloseListener(this));
        setCurrentIndex(0);
    }

    /**
     * Every call, even with false, first navigates back to page 0, then centres the dialog on the
     * screen using the size page 0 gave it.
     */
    public void setVisible(boolean flag) {
        navigateTo(0);
        Dimension dimension = getToolkit().getScreenSize();
        setLocation((dimension.width - getSize().width) / 2, (dimension.height - getSize().height) / 2);
        super.setVisible(flag);
    }

    /**
     * Runs after every page switch; together with getPreferredSize, this means the dialog only
     * ever grows.
     */
    private void resizeToPreferred() {
        setSize(getPreferredSize());
        validate();
    }

    protected void addPage(int displayIndex, Component component) {
        cardPanel.add(String.valueOf(displayIndex), component);
        pageMap.put(String.valueOf(displayIndex), component);
    }

    /**
     * Never smaller than the current size, with a floor of 300 x 200. For example, current 250x400
     * with preferred 280x150 gives 300x400.
     */
    public Dimension getPreferredSize() {
        Dimension dimension = getSize();
        Dimension preferredSize = super.getPreferredSize();
        Dimension result = new Dimension(Math.max(dimension.width, preferredSize.width), Math.max(dimension.height, preferredSize.height));
        if (result.width < 300) result.width = 300;
        if (result.height < 200) result.height = 200;
        return result;
    }

    protected Component getPage(int index) {
        return (Component) pageMap.get(String.valueOf(index));
    }

    /**
     * No upper bound is checked here; the provider's -1 for an index past the end makes navigateTo
     * finish.
     */
    public void next() {
        navigateTo(getCurrentIndex() + 1);
    }

    /**
     * Does nothing on the first page.
     */
    public void previous() {
        if (getCurrentIndex() != 0) navigateTo(getCurrentIndex() - 1);
    }
    
    class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent actionevent) {
            Object source = actionevent.getSource();
            if (source == cancelButton)
                cancel();
            else if (source == previousButton)
                previous();
            else if (source == nextButton) next();
        }

    }
    public interface ButtonStateProvider {
        int validIndex(int displayIndex, HashMap pageValues);
        String buttonProperty(int displayIndex, HashMap pageValues, String name);
    }
    /**
     * Maps a display index straight to the page index while it is below the page count, else -1;
     * with 3 pages, 2 stays 2 and 3 gives -1. Only Prev.enabled and Next.text are answered; other
     * keys return null, so those buttons keep their state.
     */
    public class DefaultButtonStateProvider implements ButtonStateProvider{
        public int validIndex(int displayIndex, HashMap pageValues)
        {
            int pageIndex=-1;
            if (displayIndex < pageMap.size()) {
                pageIndex = displayIndex;
            }
            return pageIndex;            
        }
        public String buttonProperty(int displayIndex, HashMap pageValues, String name)
        {
            String result = null;
            if (name.equals("Prev.enabled")) {
                result = "true";
                if (displayIndex == 0) result = "false";
            } else if (name.equals("Next.text")) {
            	// On the last page Next reads finish: with 3 pages at display index 2,
            	// validIndex(3) is -1.
            	int pageIndex = validIndex(displayIndex+1,pageValues);
            	System.out.println("displayIndex="+displayIndex+":pageIndex="+pageIndex);
                if (pageIndex == -1)
                    result = "finish";
                else
                	result = "Next";
                
            }        	
            return result;
        }        
    }
    /**
     * Static nested, so it holds its dialog explicitly; windowClosing calls cancel because default
     * closing is disabled.
     */
    static class CloseListener extends WindowAdapter {
        private final WizardDialog dialog;

        CloseListener(WizardDialog wizarddialog) {
            dialog = wizarddialog;
        }

        public void windowClosing(WindowEvent windowevent) {
            dialog.cancel();
        }
    }
}
