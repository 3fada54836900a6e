package j3d_id;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;

import morpheus_display.Morpheus_display;

import morpheus_globals.Morpheus_globals;

import jallerel.Morpheus_fileFilter3DID;

import org.jdesktop.swingworker.SwingWorker;

/**
 * This is the main frame for the 3D-ID program.
 */
public class J3d_id_MainFrame extends JFrame {

    // The array below contains pointers to the text fields in which the
    // x, y, z coordinates of the unknown's landmark data are entered.
    // Entries correspond to the entry indices in the landmarkLabels[]
    // array.
    private JTextField[] landmarkTextFields =
            new JTextField[J3d_id_Process.landmarkLabels.length];
    /**
     * One check box per group and sex pair, stored flat at index group * nSexes + sex; with two
     * sexes, for example, group 3 and sex 1 land at index 3 * 2 + 1 = 7. initGroupCheckBoxes fills
     * the array while the option panel is built, fillGroupCheckOptions rewrites the selections,
     * and every run handler passes the whole array to J3d_id_Process, so its order must match the
     * loops that fill it.
     */
    private JCheckBox[] groupCheckBoxes =
            new JCheckBox[J3d_id_Process.groupLabels.length *
            J3d_id_Process.sexLabels.length];
    private static final long serialVersionUID = 1L;
    private JPanel jContentPane = null;
    /**
     * Holds the Data, Options, Report and Log tabs; handlers switch tabs by passing one of the
     * stored scroll panes to setSelectedComponent.
     */
    private JTabbedPane j3d_id_MainFrame_TabbedPane = null;
    private JMenuBar j3d_id_MainFrame_MenuBar = null;
    private JMenu j3d_id_MainFrame_Menu_Help = null;
    private JMenuItem j3d_id_MainFrame_Menu_Help_About = null;
    private JMenu j3d_id_MainFrame_Menu_Program = null;
    private JMenuItem j3d_id_MainFrame_Help_Credits = null;
    private JMenuItem j3d_id_MainFrame_Help_Documentation = null;
    private JMenuItem j3d_id_MainFrame_Program_Exit = null;
    /**
     * Stays null until the end of initialize, after every component exists. The dialogs here take
     * their parent frame from it, and the file handlers use it for the remembered directory and
     * the overwrite question. No listener can fire before it is set, because the frame only
     * becomes visible after the constructor returns.
     */
    private Morpheus_globals globals;
    private JTextArea j3d_id_MainFrame_LogTextArea = null;
    private JTextArea j3d_id_MainFrame_ReportTextArea = null;
    private JScrollPane j3d_id_MainFrame_ReportScrollPane = null;
    private JScrollPane j3d_id_MainFrame_LogScrollPane = null;
    private JScrollPane j3d_id_MainFrame_DataScrollPane = null;
    private JPanel j3d_id_MainFrame_DataPanel = null;
    private JLabel j3d_id_MainFrame_CaseNumberLabel = null;
    private JTextField j3d_id_MainFrame_CaseNumberTextField = null;
    private JLabel j3d_id_MainFrame_NotesLabel = null;
    private JButton j3d_id_ProcessButton = null;
    private JLabel j3d_id_MainFrame_LandmarkLabel = null;
    private JLabel j3d_id_MainFrame_CoordinateLabel = null;
    private JTextArea j3d_id_MainFrame_NotesTextArea = null;
    private JScrollPane j3d_id_MainFrame_OptionScrollPane = null;
    private JPanel j3d_id_MainFrame_OptionPanel = null;
    private JCheckBox j3d_id_MainFrame_Options_IncludeSizeCheckBox = null;
    private JCheckBox j3d_id_MainFrame_Options_PoolHispanicsCheckBox = null;
    private JLabel j3d_id_MainFrame_Options_GroupsLabel = null;
    private JLabel jSpacerLabel = null;
    private JLabel j3d_id_MainFrame_OptionsLabel = null;
    /**
     * A single bar at the bottom of the content pane. Each J3d_id_Process created by a handler
     * receives this same instance, so all runs report progress in one place.
     */
    private final JProgressBar jPBar = new JProgressBar();
    private JSpinner maxDimSpinner = null;
    private JSpinner minNFactorSpinner = null;
    private JLabel jSpacerLabel2 = null;
    private JLabel jSpacerLabel3 = null;
    /**
     * Grid row of the first group check box in the option panel. The fixed rows of that panel end
     * with the GROUPS heading at row 11, so starting at 13 leaves row 12 empty between the heading
     * and the boxes; box k goes to row 13 + k.
     */
    private int optionPaneGroupOffset = 13;
    /**
     * Grid row of the first landmark in the data panel. Row 0 holds the case number, row 1 the
     * notes and row 2 the column headings, so landmark i goes to row 3 + i.
     */
    private int dataPaneLandmarkOffset = 3;
    private JRadioButton j3d_id_MainFrame_Options_GroupAndSexRadioButton = null;
    private JRadioButton j3d_id_MainFrame_Options_FemalesOnlyRadioButton = null;
    private JRadioButton j3d_id_MainFrame_Options_MalesOnlyRadioButton = null;
    private JMenu j3d_id_MainFrame_Menu_Test = null;
    private JMenuItem j3d_id_MainFrame_Menu_Test_Test = null;
    /**
     * The one options object that the run handlers fill from the widgets before creating a
     * J3d_id_Process. Fields a handler does not set keep whatever value the previous handler left,
     * so the order in which runs happen can affect the options a later run sees.
     */
    private J3d_id_Options options = new J3d_id_Options();
    private boolean MODE_DEBUG = false; // run in debug mode
    private boolean MODE_NIJ = false; // add menu items for developers
    private JMenuItem j3d_id_MainFrame_Menu_Test_Generate_Grouping_File = null;
    private JRadioButtonMenuItem j3d_id_MainFrame_Menu_Test_CVAFit = null;
    private JRadioButtonMenuItem j3d_id_MainFrame_Menu_Test_GlobalFit = null;
    private JRadioButtonMenuItem j3d_id_MainFrame_Menu_Test_GroupFit = null;
    private JMenu j3d_id_MainFrame_Menu_Demo = null;
    private JMenuItem j3d_id_MainFrame_Menu_Demo_Example2 = null;
    private JMenuItem j3d_id_MainFrame_Menu_Demo_Example1 = null;
    private JMenuItem j3d_id_MainFrame_Menu_Demo_Example3 = null;
    private JMenuItem j3d_id_MainFrame_Program_ClearData = null;
    private JMenuItem j3d_id_MainFrame_Program_ReadData = null;
    private JMenuItem j3d_id_MainFrame_Program_SaveData = null;
    private JRadioButtonMenuItem jRadioButtonMenuItem_FullRefDB = null;
    private JRadioButtonMenuItem jRadioButtonMenuItem_TrimRefDB = null;
    private JRadioButtonMenuItem jRadioButtonMenuItem_200RefDB = null;
    private JRadioButtonMenuItem jRadioButtonMenuItem_200_12RefDB = null;
    private JRadioButtonMenuItem jRadioButtonMenuItem_200_21RefDB = null;
    private JMenuItem jMenuItem_FullObj2 = null;
    private JMenuItem jMenuItemTrimObj2 = null;
    private JMenuItem jMenuItem200Obj2 = null;
    private JMenuItem jMenuItem200_21Obj2 = null;
    private JMenuItem jMenuItem200_12Obj2 = null;
    private JMenu j3d_id_MainFrame_Menu_XVal = null;
    private JMenuItem j3d_id_MainFrame_Menu_XVal_Full = null;
    /**
     * Built only by getOptions1 and kept apart from the options field that the handlers fill.
     */
    private J3d_id_Options options1 = null;
    private JMenuItem j3d_id_MainFrame_Menu_XVal_Trim = null;
    private JMenuItem j3d_id_MainFrame_Help_Disclaimer = null;
    private JMenuItem j3d_id_MainFrame_Help_EULA = null;
    private JMenuItem j3d_id_MainFrame_Help_Citation = null;

    /**
     * Creates the main frame.
     *
     * @param args command line arguments; -DEBUG and -NIJ enable the developer modes
     */
    public J3d_id_MainFrame(String[] args) {
        super();
        // Flags are compared after upper-casing, so -debug or -Debug count as well. -DEBUG turns
        // on both modes, -NIJ turns on only the developer mode, and any other argument is ignored
        // without a message.
        for (int i = 0; i < args.length; i++) {
            String s = args[i].toUpperCase();
            if (s.equals("-DEBUG")) {
                MODE_DEBUG = true;
                MODE_NIJ = true;
            }
            if (s.equals("-NIJ")) {
                MODE_NIJ = true;
            }
        }
        // initialize has to run before the branch below. The reference database radio items and
        // the Test menu are created inside it, so the fields used below are null until it has run.
        initialize();
        // The developer mode shows the Test menu, which is otherwise hidden, and starts with
        // DB_200_12; normal mode starts with DB_FULL. The matching radio item is selected as well
        // as the options field, because the Process handler reads the database back from whichever
        // item is selected and would otherwise replace this value.
        if (MODE_NIJ) {
            j3d_id_MainFrame_Menu_Test.setVisible(true);
            options.refDataBase =
                    J3d_id_Process.ReferenceDataBase.DB_200_12;
            jRadioButtonMenuItem_200_12RefDB.setSelected(true);
        } else {
            options.refDataBase =
                    J3d_id_Process.ReferenceDataBase.DB_FULL;
            jRadioButtonMenuItem_FullRefDB.setSelected(true);
        }
    }
    /**
     * Starts the program: creates the main frame on the Swing event thread and shows it.
     *
     * @param args command line arguments, handed to the frame (-NIJ, -DEBUG)
     */
    public static void main(final String[] args) {
        // Building and showing the frame are queued onto the Swing event thread, where Swing
        // components are meant to be created and used; main itself returns at once.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // The constructor builds every component; setVisible then shows the packed and
                // centred frame.
                new J3d_id_MainFrame(args).setVisible(true);
            }
        });
    }
    /**
     * This method initializes this
     *
     * @return void
     */
    private void initialize() {
        // The landmark text fields have to exist before getJContentPane runs, because
        // fillLandmarkEntryFields adds each of them to the data panel and hides some of them.
        for (int i = 0; i < landmarkTextFields.length; i++) {
            landmarkTextFields[i] = new JTextField();
        }
        // The preferred size is set as well so that pack below keeps the frame at 800 by 600
        // rather than shrinking it to fit the components.
        this.setSize(800, 600);
        this.setPreferredSize(new Dimension(800, 600));
        // The menu bar is built before the content pane. The Test menu getter reads the defaults
        // in options.refDataBase and options.currentMethod to preselect its radio items, and the
        // constructor later changes the database choice.
        this.setJMenuBar(getJ3d_id_MainFrame_MenuBar());
        // Building the content pane also creates the log text area, through the Log tab getter.
        // That has to happen before globals is created at the end of this method, because the
        // display object there receives the log area, which would still be null otherwise.
        this.setContentPane(getJContentPane());
        this.setTitle("3D-ID");
        // pack lets the frame compute its real size, which the centring below needs.
        this.pack(); // necessary so frame is realized and we can get screen and frame sizes
        // center the frame on the screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension thisSize = this.getSize();
        // Centres the frame using its packed size. For example, a 1920 by 1080 screen and an 800
        // by 600 frame give a top-left corner at (560, 240); a frame larger than the screen gets a
        // negative coordinate on that axis.
        this.setLocation(screenSize.width / 2 - thisSize.width / 2,
                screenSize.height / 2 - thisSize.height / 2);
        // instantiate globals object
        globals = new Morpheus_globals(this, "3D-ID", "1.0 (16JAN2010)",
                new Morpheus_display(this, this.getContentPane(),
                j3d_id_MainFrame_LogTextArea));
        // Closing the window ends the whole JVM with System.exit, as the Exit menu item does, so
        // any background worker still running stops with it.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
    }
    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // The first call builds a BorderLayout panel with the tab pane filling the centre and the
        // shared progress bar along the bottom; later calls return the same panel.
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJ3d_id_MainFrame_TabbedPane(), BorderLayout.CENTER);
            jContentPane.add(jPBar, BorderLayout.SOUTH);
        }
        return jContentPane;
    }
    /**
     * This method initializes j3d_id_MainFrame_TabbedPane
     *
     * @return javax.swing.JTabbedPane
     */
    private JTabbedPane getJ3d_id_MainFrame_TabbedPane() {
        // Tabs are added in the order Data, Options, Report, Log. Their getters create the scroll
        // panes and the text areas inside them, so by the time this method returns, the log and
        // report areas the handlers write to all exist.
        if (j3d_id_MainFrame_TabbedPane == null) {
            j3d_id_MainFrame_TabbedPane = new JTabbedPane();
            // Handlers later select tabs by passing these exact scroll pane instances to
            // setSelectedComponent, so the fields must hold the same objects that are added as
            // tabs here.
            j3d_id_MainFrame_TabbedPane.addTab("Data", null, getJ3d_id_MainFrame_DataScrollPane(), null);
            // make option panel
            j3d_id_MainFrame_TabbedPane.addTab("Options", null, getJ3d_id_MainFrame_OptionScrollPane(), null);
            j3d_id_MainFrame_TabbedPane.addTab("Report", null, getJ3d_id_MainFrame_ReportScrollPane(), null);
            j3d_id_MainFrame_TabbedPane.addTab("Log", null, getJ3d_id_MainFrame_LogScrollPane(), null);
        }
        return j3d_id_MainFrame_TabbedPane;
    }
    /**
     * This method initializes j3d_id_MainFrame_MenuBar
     *
     * @return javax.swing.JMenuBar
     */
    private JMenuBar getJ3d_id_MainFrame_MenuBar() {
        // Menus appear from left to right as Program, Demo, X-val, Help and Test. The Test menu is
        // always added, but its getter hides it, and only the constructor shows it in developer
        // mode.
        if (j3d_id_MainFrame_MenuBar == null) {
            j3d_id_MainFrame_MenuBar = new JMenuBar();
            j3d_id_MainFrame_MenuBar.add(getJ3d_id_MainFrame_Menu_Program());
            j3d_id_MainFrame_MenuBar.add(getJ3d_id_MainFrame_Menu_Demo());
            j3d_id_MainFrame_MenuBar.add(getJ3d_id_MainFrame_Menu_XVal());
            j3d_id_MainFrame_MenuBar.add(getJ3d_id_MainFrame_Menu_Help());
            j3d_id_MainFrame_MenuBar.add(getJ3d_id_MainFrame_Menu_Test());
        }
        return j3d_id_MainFrame_MenuBar;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_Help
     *
     * @return javax.swing.JMenu
     */
    private JMenu getJ3d_id_MainFrame_Menu_Help() {
        // Every Help item only shows a fixed message dialog and changes no program state.
        if (j3d_id_MainFrame_Menu_Help == null) {
            j3d_id_MainFrame_Menu_Help = new JMenu();
            j3d_id_MainFrame_Menu_Help.setText("Help");
            j3d_id_MainFrame_Menu_Help.setMnemonic(KeyEvent.VK_H);
            j3d_id_MainFrame_Menu_Help.add(getJ3d_id_MainFrame_Menu_Help_About());
            j3d_id_MainFrame_Menu_Help.add(getJ3d_id_MainFrame_Help_Credits());
            j3d_id_MainFrame_Menu_Help.add(getJ3d_id_MainFrame_Help_Documentation());
            j3d_id_MainFrame_Menu_Help.add(getJ3d_id_MainFrame_Help_Disclaimer());
            j3d_id_MainFrame_Menu_Help.add(getJ3d_id_MainFrame_Help_EULA());
            j3d_id_MainFrame_Menu_Help.add(getJ3d_id_MainFrame_Help_Citation());
        }
        return j3d_id_MainFrame_Menu_Help;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_Help_About
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Menu_Help_About() {
        if (j3d_id_MainFrame_Menu_Help_About == null) {
            j3d_id_MainFrame_Menu_Help_About = new JMenuItem();
            j3d_id_MainFrame_Menu_Help_About.setText("About");
            j3d_id_MainFrame_Menu_Help_About.setMnemonic(KeyEvent.VK_A);
            // The listener runs when the user clicks, after globals has been set, so the version
            // text is available by then.
            j3d_id_MainFrame_Menu_Help_About.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The icon path is passed to getResource of the anonymous listener's class, so
                    // the relative path is resolved inside the j3d_id package's resource folder.
                    JOptionPane.showMessageDialog(globals.getMainFrame(), "Version: " +
                            globals.getProgramVersion(),
                            "About 3D-ID",
                            JOptionPane.INFORMATION_MESSAGE,
                            new ImageIcon(
                            getToolkit().getImage(this.getClass().getResource("pics/3d-id.jpg"))));
                }
            });
        }
        return j3d_id_MainFrame_Menu_Help_About;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_Program
     *
     * @return javax.swing.JMenu
     */
    private JMenu getJ3d_id_MainFrame_Menu_Program() {
        // Read Data, Save Data and Clear Data act only on the landmark coordinate fields; none of
        // them reads, saves or clears the case number or the notes.
        if (j3d_id_MainFrame_Menu_Program == null) {
            j3d_id_MainFrame_Menu_Program = new JMenu();
            j3d_id_MainFrame_Menu_Program.setMnemonic(KeyEvent.VK_P);
            j3d_id_MainFrame_Menu_Program.setText("Program");
            j3d_id_MainFrame_Menu_Program.add(getJ3d_id_MainFrame_Program_ReadData());
            j3d_id_MainFrame_Menu_Program.add(getJ3d_id_MainFrame_Program_SaveData());
            j3d_id_MainFrame_Menu_Program.add(getJ3d_id_MainFrame_Program_ClearData());
            j3d_id_MainFrame_Menu_Program.add(getJ3d_id_MainFrame_Program_Exit());
        }
        return j3d_id_MainFrame_Menu_Program;
    }
    /**
     * This method initializes j3d_id_MainFrame_Help_Credits
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Help_Credits() {
        if (j3d_id_MainFrame_Help_Credits == null) {
            j3d_id_MainFrame_Help_Credits = new JMenuItem();
            j3d_id_MainFrame_Help_Credits.setText("Credits");
            j3d_id_MainFrame_Help_Credits.setMnemonic(KeyEvent.VK_R);
            // The dialog shows a fixed multi-line text built entirely from string literals;
            // nothing in it is read at run time.
            j3d_id_MainFrame_Help_Credits.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    JOptionPane.showMessageDialog(globals.getMainFrame(),
                            "FORENSIC ANTHROPOLOGY\n" +
                            "\t\tJane Roe\n" +
                            "\t\tNC State University\n\n" +
                            "PROGRAMMING AND STATISTICS \n" +
                            "\t\tJohn Doe\n" +
                            "\t\tFlorida State University/University of Vienna\n\n" +
                            "SPLASH IMAGE\n" +
                            "\t\tSam Sample\n" +
                            "\t\tPratt Institute (http://www.splash-artist.example)\n\n" +
                            "ACKNOWLEDGEMENTS\n" +
                             "\t\tThe authors wish to thank the following for their assistance and\n" +
                             "\t\tcooperation in various ways: Pat Example (Bocage Museum, Portugal),\n" +
                             "\t\tChris Example, Robin Example (Universidad Complutense, Spain),\n" +
                             "\t\tTerry Example, Jordan Example, Casey Example, Morgan Example,\n" +
                             "\t\tTaylor Example (Director General, Instituto de Medicina\n" +
                             "\t\tLegal y Ciencias Forenses, Panama), Jamie Example (Departamento\n" +
                             "\t\tde Anatomía e Embrología Humana, Spain), Riley Example (Instituto\n" +
                             "\t\tAnatómico Forense, Spain), Drew Example, Avery Example, Quinn Example,\n" +
                             "\t\tSkyler Example, Reese Example, American Museum of Natural History,\n" +
                             "\t\tC.A. Pound Human Identification Lab, Georgia Bureau of Investigation,\n" +
                             "\t\tNorth Carolina Office of the Chief Medical Examiner\n" +
                            "\t\t\nSponsored by the National Institute of Justice 2005-MU-BX-K078\n\n",
                            "3D-ID Credits",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            });
        }
        return j3d_id_MainFrame_Help_Credits;
    }
    /**
     * This method initializes j3d_id_MainFrame_Help_Documentation
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Help_Documentation() {
        if (j3d_id_MainFrame_Help_Documentation == null) {
            j3d_id_MainFrame_Help_Documentation = new JMenuItem();
            j3d_id_MainFrame_Help_Documentation.setText("Documentation");
            j3d_id_MainFrame_Help_Documentation.setMnemonic(KeyEvent.VK_D);
            // Shows a short fixed pointer to the separate documentation file; no file is opened.
            j3d_id_MainFrame_Help_Documentation.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    JOptionPane.showMessageDialog(globals.getMainFrame(),
                            "Documentation and help for this program\n" +
                            "can be found in the accompanying .pdf file.",
                            "3D-ID Documentation",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            });
        }
        return j3d_id_MainFrame_Help_Documentation;
    }
    /**
     * This method initializes j3d_id_MainFrame_Program_Exit
     *
     * @return a new JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Program_Exit() {
        if (j3d_id_MainFrame_Program_Exit == null) {
            j3d_id_MainFrame_Program_Exit = new JMenuItem();
            j3d_id_MainFrame_Program_Exit.setText("Exit");
            j3d_id_MainFrame_Program_Exit.setMnemonic(KeyEvent.VK_X);
            // Ends the JVM at once; nothing asks whether the entered coordinates should be saved
            // first.
            j3d_id_MainFrame_Program_Exit.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    System.exit(0);
                }
            });
        }
        return j3d_id_MainFrame_Program_Exit;
    }
    /**
     * This method initializes j3d_id_MainFrame_LogTextArea
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getJ3d_id_MainFrame_LogTextArea() {
        // Created through the Log tab getter while the content pane is built, and passed to the
        // display object in globals; checkCoordinates and the log helper append to it.
        if (j3d_id_MainFrame_LogTextArea == null) {
            j3d_id_MainFrame_LogTextArea = new JTextArea();
            // Orange monospaced text on black. A tab size of 1 makes each tab character take the
            // width of one column.
            j3d_id_MainFrame_LogTextArea.setForeground(Color.orange);
            j3d_id_MainFrame_LogTextArea.setTabSize(1);
            j3d_id_MainFrame_LogTextArea.setFont(new Font("Monospaced", Font.PLAIN, 13));
            j3d_id_MainFrame_LogTextArea.setBackground(Color.black);
        }
        return j3d_id_MainFrame_LogTextArea;
    }
    /**
     * This method initializes j3d_id_MainFrame_ReportTextArea
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getJ3d_id_MainFrame_ReportTextArea() {
        // Cleared by the Process and X-val handlers before a run, and passed to J3d_id_Process,
        // which writes the report into it.
        if (j3d_id_MainFrame_ReportTextArea == null) {
            j3d_id_MainFrame_ReportTextArea = new JTextArea();
            // A monospaced font keeps columns in the report aligned, and the tab size matches the
            // log area.
            j3d_id_MainFrame_ReportTextArea.setFont(new Font("Monospaced", Font.PLAIN, 13));
            j3d_id_MainFrame_ReportTextArea.setTabSize(1);
        }
        return j3d_id_MainFrame_ReportTextArea;
    }
    /**
     * This method initializes j3d_id_MainFrame_ReportScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJ3d_id_MainFrame_ReportScrollPane() {
        // The report area sits in a scroll pane, so moving its caret to the end after a run
        // scrolls the view to the last lines.
        if (j3d_id_MainFrame_ReportScrollPane == null) {
            j3d_id_MainFrame_ReportScrollPane = new JScrollPane();
            j3d_id_MainFrame_ReportScrollPane.setViewportView(getJ3d_id_MainFrame_ReportTextArea());
        }
        return j3d_id_MainFrame_ReportScrollPane;
    }
    /**
     * This method initializes j3d_id_MainFrame_LogScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJ3d_id_MainFrame_LogScrollPane() {
        // The Process handler selects this exact scroll pane to show the Log tab when a check or
        // run fails.
        if (j3d_id_MainFrame_LogScrollPane == null) {
            j3d_id_MainFrame_LogScrollPane = new JScrollPane();
            j3d_id_MainFrame_LogScrollPane.setViewportView(getJ3d_id_MainFrame_LogTextArea());
        }
        return j3d_id_MainFrame_LogScrollPane;
    }
    /**
     * This method initializes j3d_id_MainFrame_DataScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJ3d_id_MainFrame_DataScrollPane() {
        // The data panel sits in a scroll pane because the landmark rows are taller than the
        // window. The demo, test and Read Data handlers scroll this pane to the bottom after
        // filling the fields.
        if (j3d_id_MainFrame_DataScrollPane == null) {
            j3d_id_MainFrame_DataScrollPane = new JScrollPane();
            // A horizontal scroll bar appears only when the panel is wider than the viewport.
            j3d_id_MainFrame_DataScrollPane.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            j3d_id_MainFrame_DataScrollPane.setViewportView(getJ3d_id_MainFrame_DataPanel());
        }
        return j3d_id_MainFrame_DataScrollPane;
    }
    /**
     * This method initializes j3d_id_MainFrame_DataPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJ3d_id_MainFrame_DataPanel() {
        if (j3d_id_MainFrame_DataPanel == null) {
            // Builds a two-column grid: column 0 holds labels and column 1 the inputs. Row 0 is
            // the case number, row 1 the notes, row 2 the Landmark and Coordinates headings, rows
            // from dataPaneLandmarkOffset the landmarks, and row 38 the Process button across both
            // columns.
            GridBagConstraints notesAreaConstraints = new GridBagConstraints();
            notesAreaConstraints.fill = GridBagConstraints.BOTH;
            notesAreaConstraints.gridy = 1;
            notesAreaConstraints.weightx = 1.0;
            // Only the notes area has a vertical weight, so it takes any extra height when the tab
            // is taller than its content. Its horizontal weight, and that of the case number
            // field, let column 1 widen with the window.
            notesAreaConstraints.weighty = 1.0;
            notesAreaConstraints.gridx = 1;
            GridBagConstraints coordinateLabelConstraints = new GridBagConstraints();
            coordinateLabelConstraints.gridx = 1;
            coordinateLabelConstraints.fill = GridBagConstraints.BOTH;
            coordinateLabelConstraints.gridy = 2;
            j3d_id_MainFrame_CoordinateLabel = new JLabel();
            j3d_id_MainFrame_CoordinateLabel.setText("Coordinates");
            j3d_id_MainFrame_CoordinateLabel.setHorizontalAlignment(SwingConstants.CENTER);
            GridBagConstraints landmarkLabelConstraints = new GridBagConstraints();
            landmarkLabelConstraints.gridx = 0;
            landmarkLabelConstraints.fill = GridBagConstraints.BOTH;
            landmarkLabelConstraints.gridy = 2;
            j3d_id_MainFrame_LandmarkLabel = new JLabel();
            j3d_id_MainFrame_LandmarkLabel.setText("Landmark");
            j3d_id_MainFrame_LandmarkLabel.setHorizontalAlignment(SwingConstants.CENTER);
            GridBagConstraints processButtonConstraints = new GridBagConstraints();
            processButtonConstraints.gridx = 0;
            // A gridwidth of 2 spreads the button across the label and input columns.
            processButtonConstraints.gridwidth = 2;
            processButtonConstraints.fill = GridBagConstraints.BOTH;
            // Row 38 keeps the button below the landmark rows. The demo fillers write field
            // indices 0 to 34; with 35 landmarks and an offset of 3, those rows run from 3 to 37.
            processButtonConstraints.gridy = 38;
            GridBagConstraints notesLabelConstraints = new GridBagConstraints();
            notesLabelConstraints.gridx = 0;
            // NORTHWEST keeps the Notes label at the top of its row, next to the first line of the
            // notes area, even when that row grows tall.
            notesLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            notesLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
            notesLabelConstraints.gridy = 1;
            j3d_id_MainFrame_NotesLabel = new JLabel();
            j3d_id_MainFrame_NotesLabel.setText("Notes:");
            j3d_id_MainFrame_NotesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            GridBagConstraints caseNumberFieldConstraints = new GridBagConstraints();
            caseNumberFieldConstraints.fill = GridBagConstraints.BOTH;
            caseNumberFieldConstraints.gridy = 0;
            caseNumberFieldConstraints.weightx = 1.0;
            caseNumberFieldConstraints.anchor = GridBagConstraints.CENTER;
            caseNumberFieldConstraints.gridx = 1;
            GridBagConstraints caseNumberLabelConstraints = new GridBagConstraints();
            caseNumberLabelConstraints.gridx = 0;
            // EAST pushes the Case # label against the input column.
            caseNumberLabelConstraints.anchor = GridBagConstraints.EAST;
            caseNumberLabelConstraints.gridy = 0;
            j3d_id_MainFrame_CaseNumberLabel = new JLabel();
            j3d_id_MainFrame_CaseNumberLabel.setText("Case #:");
            j3d_id_MainFrame_CaseNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            // The panel is created only after all the constraints are prepared; the order in which
            // components are added does not matter, because each one carries its own grid
            // position.
            j3d_id_MainFrame_DataPanel = new JPanel();
            j3d_id_MainFrame_DataPanel.setLayout(new GridBagLayout());
            j3d_id_MainFrame_DataPanel.add(j3d_id_MainFrame_CaseNumberLabel,
                    caseNumberLabelConstraints);
            j3d_id_MainFrame_DataPanel.add(getJ3d_id_MainFrame_CaseNumberTextField(),
                    caseNumberFieldConstraints);
            j3d_id_MainFrame_DataPanel.add(j3d_id_MainFrame_NotesLabel,
                    notesLabelConstraints);
            j3d_id_MainFrame_DataPanel.add(getJ3d_id_ProcessButton(),
                    processButtonConstraints);
            j3d_id_MainFrame_DataPanel.add(j3d_id_MainFrame_LandmarkLabel,
                    landmarkLabelConstraints);
            j3d_id_MainFrame_DataPanel.add(j3d_id_MainFrame_CoordinateLabel,
                    coordinateLabelConstraints);
            j3d_id_MainFrame_DataPanel.add(getJ3d_id_MainFrame_NotesTextArea(),
                    notesAreaConstraints);
            // The landmark rows are added last. They only need the panel to exist, and their grid
            // rows, not the order of adding, decide where they appear.
            fillLandmarkEntryFields();
        }
        return j3d_id_MainFrame_DataPanel;
    }
    /**
     * Adds a label and a coordinate text field for each landmark to the data panel.
     */
    private void fillLandmarkEntryFields() {
        // fill text fields with landmark labels and coordinate entries
        int nLandmarks = J3d_id_Process.landmarkLabels.length;
        // Landmark i gets its label in column 0 and its text field in column 1, both at row
        // dataPaneLandmarkOffset + i, so the field at index i always sits beside
        // landmarkLabels[i].
        for (int i = 0; i < nLandmarks; i++) {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            constraints.gridy = dataPaneLandmarkOffset + i;
            JLabel jlabel = new JLabel();
            jlabel.setText(J3d_id_Process.landmarkLabels[i]);
            jlabel.setHorizontalAlignment(SwingConstants.CENTER);
            j3d_id_MainFrame_DataPanel.add(jlabel, constraints);
            // The same constraints object is changed and reused for the field. This works because
            // GridBagLayout keeps its own copy of the constraints passed with each add.
            constraints.gridx = 1;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.gridy = dataPaneLandmarkOffset + i;
            constraints.fill = GridBagConstraints.BOTH;
            // hide the inferior nasal border entries
            if (J3d_id_Process.landmarkLabels[i].toLowerCase().contains("inferior_nasal_border")) {
                // The label text is matched without regard to case. Matching rows stay in the
                // layout but have both label and field hidden; checkCoordinates then empties these
                // fields and does not report them as missing.
                landmarkTextFields[i].setVisible(false);
                jlabel.setVisible(false);
            }
            // Every field is added, hidden or not, so grid rows and array indices stay in step
            // with landmarkLabels.
            j3d_id_MainFrame_DataPanel.add(landmarkTextFields[i], constraints);
        }
    }
    /**
     * Adds a check box for each group and sex combination to the option panel.
     */
    private void initGroupCheckBoxes() {
        // initialize checkboxes
        for (int i = 0; i < J3d_id_Process.nGroups; i++) {
            // Boxes are laid out group by group, with all sexes of one group together. With two
            // sexes, for example, group 2 and sex 1 give index 2 * 2 + 1 = 5 and row 13 + 5 = 18.
            for (int j = 0; j < J3d_id_Process.nSexes; j++) {
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.gridx = 0;
                constraints.anchor = GridBagConstraints.CENTER;
                constraints.gridy = optionPaneGroupOffset + i * J3d_id_Process.nSexes + j;
                constraints.fill = GridBagConstraints.BOTH;
                JCheckBox jCheckBox = new JCheckBox();
                jCheckBox.setText(J3d_id_Process.groupLabels[i] + " - " +
                        J3d_id_Process.sexLabels[j]);
                // Every box starts selected, whatever the sex radio buttons show; only a click on
                // one of those buttons changes the selection in bulk.
                jCheckBox.setSelected(true);
                // This needs the option panel field to be set, which is why
                // getJ3d_id_MainFrame_OptionPanel calls this method only after creating the panel.
                j3d_id_MainFrame_OptionPanel.add(jCheckBox, constraints);
                // Stored at the same flat index that fillGroupCheckOptions computes, so both
                // methods have to keep the same index formula.
                groupCheckBoxes[i * J3d_id_Process.nSexes + j] = jCheckBox;
            }
        }
    }
    /**
     * Selects the group check boxes of the chosen sexes and clears the others.
     *
     * @param checkFemales select the female groups
     * @param checkMales select the male groups
     */
    private void fillGroupCheckOptions(boolean checkFemales, boolean checkMales) {
        // Any sex index other than femaleIndex and maleIndex is always cleared.
        for (int i = 0; i < J3d_id_Process.nGroups; i++) {
            // Every box in every group is visited, so a click on a sex radio button overwrites any
            // ticks the user set by hand.
            for (int j = 0; j < J3d_id_Process.nSexes; j++) {
                // & and | are used here as non-short-circuit boolean operators, and & binds
                // tighter than |.
                if (j == J3d_id_Process.femaleIndex & checkFemales |
                        j == J3d_id_Process.maleIndex & checkMales) {
                    // Example: with checkFemales true and checkMales false, each box whose sex
                    // index equals femaleIndex is selected and each box at maleIndex is cleared,
                    // in every group.
                    groupCheckBoxes[i * J3d_id_Process.nSexes + j].setSelected(true);
                } else {
                    groupCheckBoxes[i * J3d_id_Process.nSexes + j].setSelected(false);
                }
            }
        }
    }
    /**
     * This method initializes j3d_id_MainFrame_CaseNumberTextField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJ3d_id_MainFrame_CaseNumberTextField() {
        // Its text is passed unchanged to J3d_id_Process as the case identifier, and the Process
        // handler does not check it.
        if (j3d_id_MainFrame_CaseNumberTextField == null) {
            j3d_id_MainFrame_CaseNumberTextField = new JTextField();
        }
        return j3d_id_MainFrame_CaseNumberTextField;
    }
    /**
     * This method initializes j3d_id_ProcessButton
     *
     * @return javax.swing.JButton
     */
    private JButton getJ3d_id_ProcessButton() {
        if (j3d_id_ProcessButton == null) {
            j3d_id_ProcessButton = new JButton();
            // The button sits at the bottom of the Data tab, below all landmark rows.
            j3d_id_ProcessButton.setText("Process");
            j3d_id_ProcessButton.setMnemonic(KeyEvent.VK_P);
            j3d_id_ProcessButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The report and log are cleared before the check, so no text from an earlier
                    // run mixes with this one; checkCoordinates then clears the log again and
                    // writes its own lines.
                    j3d_id_MainFrame_ReportTextArea.setText("");
                    j3d_id_MainFrame_LogTextArea.setText("");
                    // Processing starts only if the coordinate check passes. On failure, the first
                    // bad landmark is already named in the log, and the else branch shows a dialog
                    // and the Log tab.
                    if (checkCoordinates()) {
                        // set the options and the current method, based on the selections
                        options.includeSize = j3d_id_MainFrame_Options_IncludeSizeCheckBox.isSelected();
                        options.determineGroupAndSex = j3d_id_MainFrame_Options_GroupAndSexRadioButton.isSelected();
                        options.femalesOnly = j3d_id_MainFrame_Options_FemalesOnlyRadioButton.isSelected();
                        options.malesOnly = j3d_id_MainFrame_Options_MalesOnlyRadioButton.isSelected();
                        options.poolHispanics = j3d_id_MainFrame_Options_PoolHispanicsCheckBox.isSelected();
                        // If none of the three fit-method items is selected, currentMethod keeps
                        // its earlier value, for example the CVA_FIT an X-val run stores.
                        if (j3d_id_MainFrame_Menu_Test_CVAFit.isSelected()) {
                            options.currentMethod =
                                    J3d_id_Process.FitMethod.CVA_FIT;
                        } else if (j3d_id_MainFrame_Menu_Test_GlobalFit.isSelected()) {
                            options.currentMethod =
                                    J3d_id_Process.FitMethod.GLOBAL_FIT;
                        } else if (j3d_id_MainFrame_Menu_Test_GroupFit.isSelected()) {
                            options.currentMethod =
                                    J3d_id_Process.FitMethod.GROUP_FIT;
                        }
                        // set the reference database, based on menu selections
                        if (jRadioButtonMenuItem_FullRefDB.isSelected()) {
                            options.refDataBase =
                                    J3d_id_Process.ReferenceDataBase.DB_FULL;
                        } else if (jRadioButtonMenuItem_TrimRefDB.isSelected()) {
                            options.refDataBase =
                                    J3d_id_Process.ReferenceDataBase.DB_TRIM;
                        } else if (jRadioButtonMenuItem_200RefDB.isSelected()) {
                            options.refDataBase =
                                    J3d_id_Process.ReferenceDataBase.DB_200;
                        } else if (jRadioButtonMenuItem_200_21RefDB.isSelected()) {
                            options.refDataBase =
                                    J3d_id_Process.ReferenceDataBase.DB_200_21;
                        } else if (jRadioButtonMenuItem_200_12RefDB.isSelected()) {
                            options.refDataBase =
                                    J3d_id_Process.ReferenceDataBase.DB_200_12;
                        }
                        // The work runs on a background thread, so the event thread stays free and
                        // the window keeps repainting while processing.
                        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

                            @Override
                            public Void doInBackground() {
                                // Each run builds a new J3d_id_Process with the shared progress
                                // bar and a null progress monitor.
                                J3d_id_Process processor =
                                        new J3d_id_Process(jPBar, null);
                                // The text fields and check boxes themselves are passed, not
                                // copies of their values, together with the report area to write
                                // into and globals; a false result means the run failed.
                                if (!processor.process(j3d_id_MainFrame_CaseNumberTextField.getText(),
                                        j3d_id_MainFrame_NotesTextArea.getText(),
                                        landmarkTextFields,
                                        groupCheckBoxes,
                                        options,
                                        j3d_id_MainFrame_ReportTextArea, globals, -1)) {
                                    // On failure an error dialog is shown, the Log tab is
                                    // selected, and both carets are moved to the end of their
                                    // text, which scrolls each area to its last lines.
                                    JOptionPane.showMessageDialog(globals.getMainFrame(),
                                            "Problem processing \"Unknown\".\n" +
                                            "See Log.",
                                            "Process error",
                                            JOptionPane.ERROR_MESSAGE);
                                    j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_LogScrollPane);
                                    // move scrollPane to bottom
                                    j3d_id_MainFrame_LogTextArea.setCaretPosition(j3d_id_MainFrame_LogTextArea.getDocument().getLength());
                                    j3d_id_MainFrame_ReportTextArea.setCaretPosition(j3d_id_MainFrame_ReportTextArea.getDocument().getLength());
                                } else {
                                    // On success the Report tab is shown and the report is
                                    // scrolled to its end.
                                    j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_ReportScrollPane);
                                    // move scrollPane to bottom
                                    j3d_id_MainFrame_ReportTextArea.setCaretPosition(j3d_id_MainFrame_ReportTextArea.getDocument().getLength());
                                }
                                return null;
                            }

                            // done is left empty; all handling of the result happens inside
                            // doInBackground.
                            @Override
                            public void done() {
                            }
                        };
                        // execute returns at once, so the listener finishes long before processing
                        // does.
                        worker.execute();
                    } else {
                        // Reached when checkCoordinates returned false; the log already names the
                        // landmark that failed.
                        JOptionPane.showMessageDialog(globals.getMainFrame(),
                                "Invalid coordinates detected.\n" +
                                "See Log.",
                                "Coordinate error",
                                JOptionPane.ERROR_MESSAGE);
                        j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_LogScrollPane);
                    }
                }
            });
        }
        return j3d_id_ProcessButton;
    }
    /**
     * This method initializes j3d_id_MainFrame_NotesTextArea
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getJ3d_id_MainFrame_NotesTextArea() {
        // Five visible rows with word wrapping; its text goes to J3d_id_Process as the case notes.
        if (j3d_id_MainFrame_NotesTextArea == null) {
            j3d_id_MainFrame_NotesTextArea = new JTextArea();
            j3d_id_MainFrame_NotesTextArea.setRows(5);
            j3d_id_MainFrame_NotesTextArea.setLineWrap(true);
            j3d_id_MainFrame_NotesTextArea.setWrapStyleWord(true);
        }
        return j3d_id_MainFrame_NotesTextArea;
    }
    /**
     * This method initializes j3d_id_MainFrame_OptionScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJ3d_id_MainFrame_OptionScrollPane() {
        // The option panel sits in a scroll pane because the group check box rows can be taller
        // than the window.
        if (j3d_id_MainFrame_OptionScrollPane == null) {
            j3d_id_MainFrame_OptionScrollPane = new JScrollPane();
            j3d_id_MainFrame_OptionScrollPane.setViewportView(getJ3d_id_MainFrame_OptionPanel());
        }
        return j3d_id_MainFrame_OptionScrollPane;
    }
    /**
     * This method initializes j3d_id_MainFrame_OptionPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJ3d_id_MainFrame_OptionPanel() {
        if (j3d_id_MainFrame_OptionPanel == null) {
            // Builds a one-column grid. Row 0 is the GENERAL OPTIONS heading, row 1 Include size,
            // rows 5 to 7 the three sex radio buttons, row 9 the hidden Pool Hispanics box and row
            // 11 the GROUPS heading; blank labels at rows 4, 8 and 10 act as spacers, and the
            // group boxes start at optionPaneGroupOffset.
            GridBagConstraints gBC_OptionsLabel = new GridBagConstraints();
            gBC_OptionsLabel.fill = GridBagConstraints.BOTH;
            gBC_OptionsLabel.gridx = 0;
            gBC_OptionsLabel.gridy = 0;
            j3d_id_MainFrame_OptionsLabel = new JLabel();
            j3d_id_MainFrame_OptionsLabel.setText("GENERAL OPTIONS");
            GridBagConstraints gBC_IncludeSize = new GridBagConstraints();
            gBC_IncludeSize.fill = GridBagConstraints.BOTH;
            gBC_IncludeSize.gridy = 1;
            gBC_IncludeSize.gridx = 0;
            GridBagConstraints gBC_MaxDim = new GridBagConstraints();
            gBC_MaxDim.fill = GridBagConstraints.NONE;
            gBC_MaxDim.anchor = GridBagConstraints.WEST;
            gBC_MaxDim.gridy = 2;
            gBC_MaxDim.gridx = 0;
            GridBagConstraints gBC_Spacer = new GridBagConstraints();
            gBC_Spacer.gridx = 0;
            gBC_Spacer.gridy = 4;
            jSpacerLabel3 = new JLabel();
            // A single space gives the label a line of height, so the spacer row keeps its height.
            jSpacerLabel3.setText(" "); // put in blank line
            jSpacerLabel3.setVisible(true);
            GridBagConstraints gBC_GroupAndSex = new GridBagConstraints();
            gBC_GroupAndSex.fill = GridBagConstraints.BOTH;
            gBC_GroupAndSex.gridx = 0;
            gBC_GroupAndSex.gridy = 5;
            GridBagConstraints gBC_FemalesOnly = new GridBagConstraints();
            gBC_FemalesOnly.fill = GridBagConstraints.BOTH;
            gBC_FemalesOnly.gridx = 0;
            gBC_FemalesOnly.gridy = 6;
            GridBagConstraints gBC_MalesOnly = new GridBagConstraints();
            gBC_MalesOnly.fill = GridBagConstraints.BOTH;
            gBC_MalesOnly.gridx = 0;
            gBC_MalesOnly.gridy = 7;
            GridBagConstraints gBC_Spacer2 = new GridBagConstraints();
            gBC_Spacer2.gridx = 0;
            gBC_Spacer2.gridy = 8;
            jSpacerLabel2 = new JLabel();
            jSpacerLabel2.setText(" "); // put in blank line
            jSpacerLabel2.setVisible(true);
            GridBagConstraints gBC_PoolHispanics = new GridBagConstraints();
            gBC_PoolHispanics.fill = GridBagConstraints.BOTH;
            gBC_PoolHispanics.gridx = 0;
            gBC_PoolHispanics.gridy = 9;
            GridBagConstraints gBC_Spacer3 = new GridBagConstraints();
            gBC_Spacer3.gridx = 0;
            gBC_Spacer3.gridy = 10;
            jSpacerLabel = new JLabel();
            jSpacerLabel.setText(" "); // put in blank line
            // label above the group check boxes
            GridBagConstraints gBC_GroupsLabel = new GridBagConstraints();
            gBC_GroupsLabel.fill = GridBagConstraints.BOTH;
            gBC_GroupsLabel.gridx = 0;
            gBC_GroupsLabel.gridy = 11;
            j3d_id_MainFrame_Options_GroupsLabel = new JLabel();
            j3d_id_MainFrame_Options_GroupsLabel.setText("GROUPS");
            j3d_id_MainFrame_Options_GroupsLabel.setHorizontalAlignment(SwingConstants.LEADING);
            // The panel is created once all labels and constraints are ready. initGroupCheckBoxes,
            // at the end, adds to this field, so it has to be set first.
            j3d_id_MainFrame_OptionPanel = new JPanel();
            j3d_id_MainFrame_OptionPanel.setLayout(new GridBagLayout());
            j3d_id_MainFrame_OptionPanel.add(j3d_id_MainFrame_OptionsLabel,
                    gBC_OptionsLabel);
            j3d_id_MainFrame_OptionPanel.add(getJ3d_id_MainFrame_Options_IncludeSizeCheckBox(),
                    gBC_IncludeSize);
            j3d_id_MainFrame_OptionPanel.add(jSpacerLabel, gBC_Spacer);
            j3d_id_MainFrame_OptionPanel.add(getJ3d_id_MainFrame_Options_GroupAndSexRadioButton(),
                    gBC_GroupAndSex);
            j3d_id_MainFrame_OptionPanel.add(getJ3d_id_MainFrame_Options_FemalesOnlyRadioButton(),
                    gBC_FemalesOnly);
            j3d_id_MainFrame_OptionPanel.add(getJ3d_id_MainFrame_Options_MalesOnlyRadioButton(),
                    gBC_MalesOnly);
            j3d_id_MainFrame_OptionPanel.add(jSpacerLabel2, gBC_Spacer2);
            j3d_id_MainFrame_OptionPanel.add(getJ3d_id_MainFrame_Options_PoolHispanicsCheckBox(),
                    gBC_PoolHispanics);
            j3d_id_MainFrame_OptionPanel.add(jSpacerLabel3, gBC_Spacer3);
            j3d_id_MainFrame_OptionPanel.add(j3d_id_MainFrame_Options_GroupsLabel,
                    gBC_GroupsLabel);
            // now we need to place the radio buttons into a button group
            // so they work naturally
            ButtonGroup bg = new ButtonGroup();
            // Putting the three radio buttons in one ButtonGroup lets only one of them be selected
            // at a time.
            bg.add(j3d_id_MainFrame_Options_GroupAndSexRadioButton);
            bg.add(j3d_id_MainFrame_Options_FemalesOnlyRadioButton);
            bg.add(j3d_id_MainFrame_Options_MalesOnlyRadioButton);
            // Initial states come from the options object. setSelected fires no action event, so
            // the radio listeners don't run here, and the group boxes keep the all-selected state
            // that initGroupCheckBoxes gives them.
            j3d_id_MainFrame_Options_GroupAndSexRadioButton.setSelected(options.determineGroupAndSex);
            j3d_id_MainFrame_Options_FemalesOnlyRadioButton.setSelected(options.femalesOnly);
            j3d_id_MainFrame_Options_MalesOnlyRadioButton.setSelected(options.malesOnly);
            // Runs last, after the panel exists and the GROUPS heading has its row, so the boxes
            // fill the rows from optionPaneGroupOffset onwards.
            initGroupCheckBoxes();
        }
        return j3d_id_MainFrame_OptionPanel;
    }
    /**
     * This method initializes j3d_id_MainFrame_Options_IncludeSizeCheckBox
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJ3d_id_MainFrame_Options_IncludeSizeCheckBox() {
        // Starts from options.includeSize; every run handler reads it back into that same field
        // before running.
        if (j3d_id_MainFrame_Options_IncludeSizeCheckBox == null) {
            j3d_id_MainFrame_Options_IncludeSizeCheckBox = new JCheckBox();
            j3d_id_MainFrame_Options_IncludeSizeCheckBox.setText("Include size");
            j3d_id_MainFrame_Options_IncludeSizeCheckBox.setSelected(options.includeSize);
        }
        return j3d_id_MainFrame_Options_IncludeSizeCheckBox;
    }
    /**
     * This method initializes j3d_id_MainFrame_Options_PoolHispanicsCheckBox
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJ3d_id_MainFrame_Options_PoolHispanicsCheckBox() {
        if (j3d_id_MainFrame_Options_PoolHispanicsCheckBox == null) {
            // Disabled, cleared and hidden, so the user can't change it and the handlers copy
            // false into options.poolHispanics.
            j3d_id_MainFrame_Options_PoolHispanicsCheckBox = new JCheckBox();
            j3d_id_MainFrame_Options_PoolHispanicsCheckBox.setText("Pool Hispanics");
            j3d_id_MainFrame_Options_PoolHispanicsCheckBox.setEnabled(false);
            j3d_id_MainFrame_Options_PoolHispanicsCheckBox.setSelected(false);
            j3d_id_MainFrame_Options_PoolHispanicsCheckBox.setVisible(false);
        }
        return j3d_id_MainFrame_Options_PoolHispanicsCheckBox;
    }
    /**
     * Checks the entered landmark coordinates and logs the result.
     *
     * @return true if every non-empty entry holds three numeric coordinates
     */
    private boolean checkCoordinates() {
        // Starts a new log, so before processing adds its own lines, the log shows only this
        // check.
        clearLog();
        log("Checking landmark coordinates...");
        // check landmarks
        int nLandmarks = landmarkTextFields.length;
        // Walks the landmarks in order and returns at the first bad entry, so on failure the
        // landmarks after it are neither checked nor logged.
        for (int i = 0; i < nLandmarks; i++) {
            String label = J3d_id_Process.landmarkLabels[i];
            // Hidden fields are emptied first. Text put into them by the demo fillers or Read Data
            // therefore can't fail the check and is not passed on as a coordinate.
            if (!landmarkTextFields[i].isVisible()) {
                landmarkTextFields[i].setText("");
            }
            // After trimming, a field holding only spaces, as several demo entries do, counts as
            // empty.
            String s = landmarkTextFields[i].getText().trim();
            if (s.length() != 0) {
                // StringTokenizer splits on spaces, tabs and line breaks, so any amount of
                // whitespace may separate the numbers. Example: "1.5  -2 3e1" passes, "1.5 2"
                // fails with too few coordinates, and "1.5 2 x" fails on x.
                StringTokenizer st = new StringTokenizer(s);
                if (st.countTokens() == 3) {
                    while (st.hasMoreTokens()) {
                        try {
                            // Double.parseDouble also accepts forms such as "NaN", "Infinity"
                            // and "1e3", so those pass this check.
                            Double.parseDouble(st.nextToken());
                        } catch (NumberFormatException nfe) {
                            // The whole trimmed entry is logged, not only the token that failed to
                            // parse.
                            log("\t" + label + "...invalid coordinate: " + s);
                            log("Coordinate check FAILED");
                            return false;
                        }
                    }
                    // The accepted entry is logged as typed, after trimming.
                    log("\t" + label + "..." + s);
                } else {
                    // Both too few and too many tokens end here; for example, four numbers fail
                    // just as two do.
                    log("\t" + label + "...must have three coordinates: " +
                            s);
                    log("Coordinate check FAILED");
                    return false;
                }
            } else {
                // Empty visible fields are allowed. They are only marked as missing and do not
                // fail the check; hidden empty fields are not mentioned.
                if (landmarkTextFields[i].isVisible()) {
                    log("\t" + label + "...*missing*");
                }
            }
        }
        // Reached only when every non-empty field held exactly three parseable numbers, which
        // includes the case where every field is empty.
        log("Coordinate check PASSED");
        return true;
    }
    /**
     * Clears the log area.
     */
    private void clearLog() {
        // Only the log area is cleared; the report is left as it is.
        j3d_id_MainFrame_LogTextArea.setText("");
    }
    /**
     * Appends a line to the log area.
     *
     * @param s the line to append
     */
    private void log(String s) {
        // Adds a newline, so each call becomes its own log line.
        j3d_id_MainFrame_LogTextArea.append(s + "\n");
    }
    /**
     * This method initializes j3d_id_MainFrame_Options_GroupAndSexRadioButton
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJ3d_id_MainFrame_Options_GroupAndSexRadioButton() {
        if (j3d_id_MainFrame_Options_GroupAndSexRadioButton == null) {
            j3d_id_MainFrame_Options_GroupAndSexRadioButton = new JRadioButton();
            j3d_id_MainFrame_Options_GroupAndSexRadioButton.setText("Determine group and sex");
            j3d_id_MainFrame_Options_GroupAndSexRadioButton.setVisible(true);
            // Clicking resets all group check boxes to the both-sexes state, overwriting any ticks
            // the user set by hand.
            j3d_id_MainFrame_Options_GroupAndSexRadioButton.addActionListener(
                    new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            fillGroupCheckOptions(true, true); // select both sexes
                        }
                    });
        }
        return j3d_id_MainFrame_Options_GroupAndSexRadioButton;
    }
    /**
     * This method initializes j3d_id_MainFrame_Options_FemalesOnlyRadioButton
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJ3d_id_MainFrame_Options_FemalesOnlyRadioButton() {
        if (j3d_id_MainFrame_Options_FemalesOnlyRadioButton == null) {
            j3d_id_MainFrame_Options_FemalesOnlyRadioButton = new JRadioButton();
            j3d_id_MainFrame_Options_FemalesOnlyRadioButton.setText("Females only");
            j3d_id_MainFrame_Options_FemalesOnlyRadioButton.setEnabled(true);
            j3d_id_MainFrame_Options_FemalesOnlyRadioButton.setVisible(true);
            // Clicking selects every female box and clears every male box in all groups; the
            // ButtonGroup clears the other two radio buttons.
            j3d_id_MainFrame_Options_FemalesOnlyRadioButton.addActionListener(
                    new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            fillGroupCheckOptions(true, false); // select females only
                        }
                    });

        }
        return j3d_id_MainFrame_Options_FemalesOnlyRadioButton;
    }
    /**
     * This method initializes j3d_id_MainFrame_Options_MalesOnlyRadioButton
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJ3d_id_MainFrame_Options_MalesOnlyRadioButton() {
        if (j3d_id_MainFrame_Options_MalesOnlyRadioButton == null) {
            j3d_id_MainFrame_Options_MalesOnlyRadioButton = new JRadioButton();
            j3d_id_MainFrame_Options_MalesOnlyRadioButton.setText("Males only");
            j3d_id_MainFrame_Options_MalesOnlyRadioButton.setEnabled(true);
            j3d_id_MainFrame_Options_MalesOnlyRadioButton.setVisible(true);
            // Clicking selects every male box and clears every female box in all groups; the
            // ButtonGroup clears the other two radio buttons.
            j3d_id_MainFrame_Options_MalesOnlyRadioButton.addActionListener(
                    new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            fillGroupCheckOptions(false, true); // select males only
                        }
                    });
        }
        return j3d_id_MainFrame_Options_MalesOnlyRadioButton;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_Test
     *
     * @return javax.swing.JMenu
     */
    private JMenu getJ3d_id_MainFrame_Menu_Test() {
        if (j3d_id_MainFrame_Menu_Test == null) {
            // Developer menu holding the Test run, grouping-file generation, the fit-method and
            // reference-database choices, and one coordinate filler per database.
            j3d_id_MainFrame_Menu_Test = new JMenu();
            j3d_id_MainFrame_Menu_Test.setText("Test");
            j3d_id_MainFrame_Menu_Test.setMnemonic(KeyEvent.VK_T);
            j3d_id_MainFrame_Menu_Test.add(getJ3d_id_MainFrame_Menu_Test_Test());
            // Hidden by default; the constructor shows it only when -NIJ or -DEBUG was given. Its
            // items still exist while it is hidden, and the Process handler reads their selections
            // either way.
            j3d_id_MainFrame_Menu_Test.setVisible(false);
            j3d_id_MainFrame_Menu_Test.add(getJ3d_id_MainFrame_Menu_Test_Generate_Grouping_File());
            j3d_id_MainFrame_Menu_Test.add(getJ3d_id_MainFrame_Menu_Test_CVAFit());
            j3d_id_MainFrame_Menu_Test.add(getJ3d_id_MainFrame_Menu_Test_GlobalFit());
            j3d_id_MainFrame_Menu_Test.add(getJ3d_id_MainFrame_Menu_Test_GroupFit());
            j3d_id_MainFrame_Menu_Test.add(getJRadioButtonMenuItem_FullRefDB());
            j3d_id_MainFrame_Menu_Test.add(getJRadioButtonMenuItem_TrimRefDB());
            j3d_id_MainFrame_Menu_Test.add(getJRadioButtonMenuItem_200RefDB());
            j3d_id_MainFrame_Menu_Test.add(getJRadioButtonMenuItem_200_21RefDB());
            j3d_id_MainFrame_Menu_Test.add(getJRadioButtonMenuItem_200_12RefDB());
            j3d_id_MainFrame_Menu_Test.add(getJMenuItem_FullObj2());
            j3d_id_MainFrame_Menu_Test.add(getJMenuItemTrimObj2());
            j3d_id_MainFrame_Menu_Test.add(getJMenuItem200Obj2());
            j3d_id_MainFrame_Menu_Test.add(getJMenuItem200_21Obj2());
            j3d_id_MainFrame_Menu_Test.add(getJMenuItem200_12Obj2());
            // add fit method choice
            ButtonGroup bg = new ButtonGroup();
            // The three fit-method items form one group, so at most one is selected. If the
            // options default matches none of them, none is selected and the handlers leave
            // currentMethod as it is.
            bg.add(j3d_id_MainFrame_Menu_Test_CVAFit);
            bg.add(j3d_id_MainFrame_Menu_Test_GlobalFit);
            bg.add(j3d_id_MainFrame_Menu_Test_GroupFit);
            // add reference database choice
            ButtonGroup bg2 = new ButtonGroup();
            // The five database items form a second, separate group, so choosing a fit method
            // never clears the database choice.
            bg2.add(jRadioButtonMenuItem_FullRefDB);
            bg2.add(jRadioButtonMenuItem_TrimRefDB);
            bg2.add(jRadioButtonMenuItem_200RefDB);
            bg2.add(jRadioButtonMenuItem_200_21RefDB);
            bg2.add(jRadioButtonMenuItem_200_12RefDB);
            // Preselects the item that matches the options default; the constructor then selects
            // DB_FULL or DB_200_12 anyway. A value with no matching item falls to the default
            // branch and changes nothing.
            switch (options.refDataBase) {
                case DB_FULL:
                    jRadioButtonMenuItem_FullRefDB.setSelected(true);
                    break;
                case DB_TRIM:
                    jRadioButtonMenuItem_TrimRefDB.setSelected(true);
                    break;
                case DB_200:
                    jRadioButtonMenuItem_200RefDB.setSelected(true);
                    break;
                case DB_200_21:
                    jRadioButtonMenuItem_200_21RefDB.setSelected(true);
                    break;
                case DB_200_12:
                    jRadioButtonMenuItem_200_12RefDB.setSelected(true);
                    break;
                default:
                    break;
            }
        }
        return j3d_id_MainFrame_Menu_Test;
    }

    /**
     * This method initializes j3d_id_MainFrame_Menu_Test_Test
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Menu_Test_Test() {
        if (j3d_id_MainFrame_Menu_Test_Test == null) {
            j3d_id_MainFrame_Menu_Test_Test = new JMenuItem();
            j3d_id_MainFrame_Menu_Test_Test.setText("Test");
            j3d_id_MainFrame_Menu_Test_Test.setMnemonic(KeyEvent.VK_T);
            // Runs a cross-validation on the current data. Like Process, it first copies the
            // widget states into options, but it skips checkCoordinates, does not clear the log or
            // report, and calls crossValidate with a progress monitor.
            j3d_id_MainFrame_Menu_Test_Test.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    options.includeSize = j3d_id_MainFrame_Options_IncludeSizeCheckBox.isSelected();
                    options.determineGroupAndSex = j3d_id_MainFrame_Options_GroupAndSexRadioButton.isSelected();
                    options.femalesOnly = j3d_id_MainFrame_Options_FemalesOnlyRadioButton.isSelected();
                    options.malesOnly = j3d_id_MainFrame_Options_MalesOnlyRadioButton.isSelected();
                    options.poolHispanics = j3d_id_MainFrame_Options_PoolHispanicsCheckBox.isSelected();
                    if (j3d_id_MainFrame_Menu_Test_CVAFit.isSelected()) {
                        options.currentMethod =
                                J3d_id_Process.FitMethod.CVA_FIT;
                    } else if (j3d_id_MainFrame_Menu_Test_GlobalFit.isSelected()) {
                        options.currentMethod =
                                J3d_id_Process.FitMethod.GLOBAL_FIT;
                    } else if (j3d_id_MainFrame_Menu_Test_GroupFit.isSelected()) {
                        options.currentMethod =
                                J3d_id_Process.FitMethod.GROUP_FIT;
                    }
                    // set the reference database, based on menu selections
                    if (jRadioButtonMenuItem_FullRefDB.isSelected()) {
                        options.refDataBase =
                                J3d_id_Process.ReferenceDataBase.DB_FULL;
                    } else if (jRadioButtonMenuItem_TrimRefDB.isSelected()) {
                        options.refDataBase =
                                J3d_id_Process.ReferenceDataBase.DB_TRIM;
                    } else if (jRadioButtonMenuItem_200RefDB.isSelected()) {
                        options.refDataBase =
                                J3d_id_Process.ReferenceDataBase.DB_200;
                    } else if (jRadioButtonMenuItem_200_21RefDB.isSelected()) {
                        options.refDataBase =
                                J3d_id_Process.ReferenceDataBase.DB_200_21;
                    } else if (jRadioButtonMenuItem_200_12RefDB.isSelected()) {
                        options.refDataBase =
                                J3d_id_Process.ReferenceDataBase.DB_200_12;
                    }
                    // The monitor has the range 0 to 1 and is created on the event thread; it is
                    // passed to J3d_id_Process together with the progress bar.
                    final ProgressMonitor progressMonitor = new ProgressMonitor(globals.getMainFrame(),
                            "Cross Validation Test",
                            "", 0, 1);
                    SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

                        @Override
                        public Void doInBackground() {
                            J3d_id_Process processor =
                                    new J3d_id_Process(jPBar, progressMonitor);
                            // crossValidate receives the same inputs as process, apart from
                            // process's final number argument.
                            if (!processor.crossValidate(j3d_id_MainFrame_CaseNumberTextField.getText(),
                                    j3d_id_MainFrame_NotesTextArea.getText(),
                                    landmarkTextFields,
                                    groupCheckBoxes,
                                    options,
                                    j3d_id_MainFrame_ReportTextArea, globals)) {
                                JOptionPane.showMessageDialog(globals.getMainFrame(),
                                        "Problem processing \"Unknown\".\n" +
                                        "See Log.",
                                        "Process error",
                                        JOptionPane.ERROR_MESSAGE);
                                // On failure the carets move to the end before the Log tab is
                                // shown; on success the same scrolling happens and the Report tab
                                // is shown.
                                j3d_id_MainFrame_LogTextArea.setCaretPosition(j3d_id_MainFrame_LogTextArea.getDocument().getLength());
                                j3d_id_MainFrame_ReportTextArea.setCaretPosition(j3d_id_MainFrame_ReportTextArea.getDocument().getLength());
                                j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_LogScrollPane);
                            } else {
                                // move scrollPane to bottom
                                j3d_id_MainFrame_LogTextArea.setCaretPosition(j3d_id_MainFrame_LogTextArea.getDocument().getLength());
                                j3d_id_MainFrame_ReportTextArea.setCaretPosition(j3d_id_MainFrame_ReportTextArea.getDocument().getLength());
                                j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_ReportScrollPane);
                            }
                            return null;
                        }

                        @Override
                        public void done() {
                        }
                    };
                    worker.execute();
                }
            });
        }
        return j3d_id_MainFrame_Menu_Test_Test;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_Test_Generate_Grouping_File
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Menu_Test_Generate_Grouping_File() {
        if (j3d_id_MainFrame_Menu_Test_Generate_Grouping_File == null) {
            j3d_id_MainFrame_Menu_Test_Generate_Grouping_File = new JMenuItem();
            j3d_id_MainFrame_Menu_Test_Generate_Grouping_File.setText("Generate Grouping File");
            j3d_id_MainFrame_Menu_Test_Generate_Grouping_File.setMnemonic(KeyEvent.VK_G);
            // Writes a grouping file for the selected reference database; no landmark data from
            // the fields is passed.
            j3d_id_MainFrame_Menu_Test_Generate_Grouping_File.addActionListener(
                    new ActionListener() {

                        // Only the reference database is refreshed from the menu here; every other
                        // options field keeps what the last run handler stored.
                        public void actionPerformed(ActionEvent e) {
                            // set the reference database, based on menu selections
                            if (jRadioButtonMenuItem_FullRefDB.isSelected()) {
                                options.refDataBase =
                                        J3d_id_Process.ReferenceDataBase.DB_FULL;
                            } else if (jRadioButtonMenuItem_TrimRefDB.isSelected()) {
                                options.refDataBase =
                                        J3d_id_Process.ReferenceDataBase.DB_TRIM;
                            } else if (jRadioButtonMenuItem_200RefDB.isSelected()) {
                                options.refDataBase =
                                        J3d_id_Process.ReferenceDataBase.DB_200;
                            } else if (jRadioButtonMenuItem_200_21RefDB.isSelected()) {
                                options.refDataBase =
                                        J3d_id_Process.ReferenceDataBase.DB_200_21;
                            } else if (jRadioButtonMenuItem_200_12RefDB.isSelected()) {
                                options.refDataBase =
                                        J3d_id_Process.ReferenceDataBase.DB_200_12;
                            }
                            // This runs directly in the listener on the event thread, with no
                            // SwingWorker, so the window does not repaint until
                            // generateGroupingFile returns.
                            J3d_id_Process processor = new J3d_id_Process(jPBar, null);
                            // Failure shows an error dialog and then the Log tab; success shows
                            // the Report tab.
                            if (!processor.generateGroupingFile(globals, options)) {
                                JOptionPane.showMessageDialog(globals.getMainFrame(),
                                        "Problem generating grouping file.\n" +
                                        "See Log.",
                                        "Process error",
                                        JOptionPane.ERROR_MESSAGE);
                                j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_LogScrollPane);
                            } else {
                                j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_ReportScrollPane);
                            }
                        }
                    });
        }
        return j3d_id_MainFrame_Menu_Test_Generate_Grouping_File;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_Test_CVAFit
     *
     * @return javax.swing.JRadioButtonMenuItem
     */
    private JRadioButtonMenuItem getJ3d_id_MainFrame_Menu_Test_CVAFit() {
        if (j3d_id_MainFrame_Menu_Test_CVAFit == null) {
            j3d_id_MainFrame_Menu_Test_CVAFit = new JRadioButtonMenuItem();
            j3d_id_MainFrame_Menu_Test_CVAFit.setText("CVA");
            j3d_id_MainFrame_Menu_Test_CVAFit.setMnemonic(KeyEvent.VK_C);
            // Selected when created only if the options default is CVA_FIT; the run handlers map
            // this item to FitMethod.CVA_FIT.
            j3d_id_MainFrame_Menu_Test_CVAFit.setSelected(
                    options.currentMethod == J3d_id_Process.FitMethod.CVA_FIT);
        }
        return j3d_id_MainFrame_Menu_Test_CVAFit;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_Test_GlobalFit
     *
     * @return javax.swing.JRadioButtonMenuItem
     */
    private JRadioButtonMenuItem getJ3d_id_MainFrame_Menu_Test_GlobalFit() {
        if (j3d_id_MainFrame_Menu_Test_GlobalFit == null) {
            j3d_id_MainFrame_Menu_Test_GlobalFit = new JRadioButtonMenuItem();
            j3d_id_MainFrame_Menu_Test_GlobalFit.setText("Global Fit");
            j3d_id_MainFrame_Menu_Test_GlobalFit.setMnemonic(KeyEvent.VK_G);
            // Selected when created only if the options default is GLOBAL_FIT; the run handlers
            // map this item to FitMethod.GLOBAL_FIT.
            j3d_id_MainFrame_Menu_Test_GlobalFit.setSelected(
                    options.currentMethod == J3d_id_Process.FitMethod.GLOBAL_FIT);
        }
        return j3d_id_MainFrame_Menu_Test_GlobalFit;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_Test_GroupFit
     *
     * @return javax.swing.JRadioButtonMenuItem
     */
    private JRadioButtonMenuItem getJ3d_id_MainFrame_Menu_Test_GroupFit() {
        if (j3d_id_MainFrame_Menu_Test_GroupFit == null) {
            j3d_id_MainFrame_Menu_Test_GroupFit = new JRadioButtonMenuItem();
            j3d_id_MainFrame_Menu_Test_GroupFit.setText("Group Fit");
            j3d_id_MainFrame_Menu_Test_GroupFit.setMnemonic(KeyEvent.VK_R);
            // Selected when created only if the options default is GROUP_FIT; the run handlers map
            // this item to FitMethod.GROUP_FIT.
            j3d_id_MainFrame_Menu_Test_GroupFit.setSelected(
                    options.currentMethod == J3d_id_Process.FitMethod.GROUP_FIT);
        }
        return j3d_id_MainFrame_Menu_Test_GroupFit;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_Demo
     *
     * @return javax.swing.JMenu
     */
    private JMenu getJ3d_id_MainFrame_Menu_Demo() {
        if (j3d_id_MainFrame_Menu_Demo == null) {
            // Three fixed example specimens. Each item overwrites every landmark field by index
            // and leaves the case number, notes and options as they are.
            j3d_id_MainFrame_Menu_Demo = new JMenu();
            j3d_id_MainFrame_Menu_Demo.setText("Demo");
            j3d_id_MainFrame_Menu_Demo.setMnemonic(KeyEvent.VK_D);
            j3d_id_MainFrame_Menu_Demo.add(getJ3d_id_MainFrame_Menu_Demo_Example1());
            j3d_id_MainFrame_Menu_Demo.add(getJ3d_id_MainFrame_Menu_Demo_Example2());
            j3d_id_MainFrame_Menu_Demo.add(getJ3d_id_MainFrame_Menu_Demo_Example3());
        }
        return j3d_id_MainFrame_Menu_Demo;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_Demo_Example2
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Menu_Demo_Example2() {
        if (j3d_id_MainFrame_Menu_Demo_Example2 == null) {
            j3d_id_MainFrame_Menu_Demo_Example2 = new JMenuItem();
            j3d_id_MainFrame_Menu_Demo_Example2.setText(
                    "2. European-American Female");
            j3d_id_MainFrame_Menu_Demo_Example2.setMnemonic(KeyEvent.VK_2);
            j3d_id_MainFrame_Menu_Demo_Example2.addActionListener(
                    new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            // Writes a fixed line into each field at indices 0 to 34. Strings of
                            // spaces become empty entries after trimming in checkCoordinates and
                            // are logged as missing if their field is visible.
                            landmarkTextFields[0].setText("  221.450000  255.250000  256.650000");
                            landmarkTextFields[1].setText("  212.880000  143.560000  259.820000");
                            landmarkTextFields[2].setText("  237.350000  201.570000  305.420000");
                            landmarkTextFields[3].setText("  106.250000  208.900000  306.190000");
                            landmarkTextFields[4].setText("  188.730000  222.630000  375.360000");
                            landmarkTextFields[5].setText("  189.510000  194.850000  377.300000");
                            landmarkTextFields[6].setText("                ");
                            landmarkTextFields[7].setText("                ");
                            landmarkTextFields[8].setText("  201.900000  257.430000  361.810000");
                            landmarkTextFields[9].setText("  197.330000  157.560000  366.590000");
                            landmarkTextFields[10].setText("  190.370000  259.590000  365.580000");
                            landmarkTextFields[11].setText("  184.740000  159.260000  369.440000");
                            landmarkTextFields[12].setText("  189.680000  262.140000  360.880000");
                            landmarkTextFields[13].setText("  182.700000  155.460000  368.510000");
                            landmarkTextFields[14].setText("  173.470000  211.370000  386.700000");
                            landmarkTextFields[15].setText("  175.330000  203.790000  212.380000");
                            landmarkTextFields[16].setText("  247.060000  251.030000  290.980000");
                            landmarkTextFields[17].setText("  237.250000  149.180000  297.590000");
                            landmarkTextFields[18].setText("  181.470000  209.900000  385.500000");
                            landmarkTextFields[19].setText("");
                            landmarkTextFields[20].setText("  218.360000  245.500000  371.350000");
                            landmarkTextFields[21].setText("                ");
                            landmarkTextFields[22].setText("  181.210000  251.760000  374.750000");
                            landmarkTextFields[23].setText("                ");
                            landmarkTextFields[24].setText("  247.320000  198.790000  270.860000");
                            landmarkTextFields[25].setText("                ");
                            landmarkTextFields[26].setText("  231.920000  204.330000  391.940000");
                            landmarkTextFields[27].setText("  190.490000  214.080000  382.430000");
                            landmarkTextFields[28].setText("  190.490000  202.510000  383.450000");
                            landmarkTextFields[29].setText("  220.290000  266.010000  326.010000");
                            landmarkTextFields[30].setText("  234.150000  248.900000  364.020000");
                            landmarkTextFields[31].setText("  226.780000  161.640000  370.500000");
                            landmarkTextFields[32].setText("  213.690000  232.820000  375.930000");
                            landmarkTextFields[33].setText("  209.640000  178.730000  378.740000");
                            landmarkTextFields[34].setText("  212.540000  137.290000  335.590000");
                            // Shows the Data tab and scrolls to the bottom. Setting the maximum is
                            // enough, because the scroll bar model keeps value plus extent within
                            // the maximum, which leaves the Process button in view.
                            j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_DataScrollPane);
                            JScrollBar js = j3d_id_MainFrame_DataScrollPane.getVerticalScrollBar();
                            js.setValue(js.getMaximum());
                        }
                    });
        }
        return j3d_id_MainFrame_Menu_Demo_Example2;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_Demo_Example1
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Menu_Demo_Example1() {
        if (j3d_id_MainFrame_Menu_Demo_Example1 == null) {
            j3d_id_MainFrame_Menu_Demo_Example1 = new JMenuItem();
            j3d_id_MainFrame_Menu_Demo_Example1.setText("1. African-American Male");
            j3d_id_MainFrame_Menu_Demo_Example1.setMnemonic(KeyEvent.VK_1);
            j3d_id_MainFrame_Menu_Demo_Example1.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Same pattern as example 2: indices 0 to 34 get fixed coordinates, and the
                    // entries at 6, 7, 19, 21, 23 and 25 are blank.
                    landmarkTextFields[0].setText("  242.160000  250.950000  269.400000");
                    landmarkTextFields[1].setText("  230.230000  140.750000  258.300000");
                    landmarkTextFields[2].setText("  245.010000  194.480000  321.270000");
                    landmarkTextFields[3].setText("  113.150000  208.350000  297.390000");
                    landmarkTextFields[4].setText("  177.040000  210.660000  389.940000");
                    landmarkTextFields[5].setText("  176.080000  187.820000  389.570000");
                    landmarkTextFields[6].setText("                ");
                    landmarkTextFields[7].setText("                ");
                    landmarkTextFields[8].setText("  194.180000  248.670000  382.080000");
                    landmarkTextFields[9].setText("  185.000000  146.930000  377.990000");
                    landmarkTextFields[10].setText("  186.160000  251.440000  381.750000");
                    landmarkTextFields[11].setText("  174.140000  147.960000  377.070000");
                    landmarkTextFields[12].setText("  185.520000  255.850000  376.500000");
                    landmarkTextFields[13].setText("  171.920000  142.130000  374.350000");
                    landmarkTextFields[14].setText("  159.990000  199.860000  398.690000");
                    landmarkTextFields[15].setText("  198.440000  198.640000  216.700000");
                    landmarkTextFields[16].setText("  269.500000  246.520000  319.500000");
                    landmarkTextFields[17].setText("  258.540000  142.380000  318.000000");
                    landmarkTextFields[18].setText("  167.200000  200.410000  397.990000");
                    landmarkTextFields[19].setText("");
                    landmarkTextFields[20].setText("  206.630000  235.660000  396.670000");
                    landmarkTextFields[21].setText("                ");
                    landmarkTextFields[22].setText("  172.220000  241.920000  389.240000");
                    landmarkTextFields[23].setText("                ");
                    landmarkTextFields[24].setText("  262.180000  191.460000  293.390000");
                    landmarkTextFields[25].setText("                ");
                    landmarkTextFields[26].setText("  217.650000  190.970000  416.860000");
                    landmarkTextFields[27].setText("  174.050000  204.420000  394.900000");
                    landmarkTextFields[28].setText("  175.130000  193.930000  393.950000");
                    landmarkTextFields[29].setText("  224.250000  266.290000  354.490000");
                    landmarkTextFields[30].setText("  230.350000  241.960000  393.360000");
                    landmarkTextFields[31].setText("  219.070000  149.200000  391.300000");
                    landmarkTextFields[32].setText("  206.480000  231.020000  398.420000");
                    landmarkTextFields[33].setText("  194.600000  162.010000  393.880000");
                    landmarkTextFields[34].setText("  212.320000  126.880000  347.460000");
                    // Changing tabs and scrolling makes sure the filled fields and the Process
                    // button are visible after a click from any tab.
                    j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_DataScrollPane);
                    // scroll to bottom just in case
                    JScrollBar js = j3d_id_MainFrame_DataScrollPane.getVerticalScrollBar();
                    js.setValue(js.getMaximum());
                }
            });
        }
        return j3d_id_MainFrame_Menu_Demo_Example1;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_Demo_Example3
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Menu_Demo_Example3() {
        if (j3d_id_MainFrame_Menu_Demo_Example3 == null) {
            j3d_id_MainFrame_Menu_Demo_Example3 = new JMenuItem();
            j3d_id_MainFrame_Menu_Demo_Example3.setText("3. European Male");
            j3d_id_MainFrame_Menu_Demo_Example3.setMnemonic(KeyEvent.VK_3);
            j3d_id_MainFrame_Menu_Demo_Example3.addActionListener(
                    new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            // Same pattern as the other examples. Here the y values are negative;
                            // checkCoordinates parses them like any other number.
                            landmarkTextFields[0].setText("  191.304000  -86.988000  196.535000");
                            landmarkTextFields[1].setText("  272.196000 -145.101000  187.529000");
                            landmarkTextFields[2].setText("  246.658000 -104.880000  245.471000");
                            landmarkTextFields[3].setText("  163.935000 -205.529000  239.181000");
                            landmarkTextFields[4].setText("  214.415000 -140.144000  314.099000");
                            landmarkTextFields[5].setText("  228.274000 -150.337000  311.587000");
                            landmarkTextFields[6].setText("                ");
                            landmarkTextFields[7].setText("                ");
                            landmarkTextFields[8].setText("  190.917000 -112.501000  306.892000");
                            landmarkTextFields[9].setText("  261.267000 -161.779000  300.986000");
                            landmarkTextFields[10].setText("  183.314000 -119.602000  308.805000");
                            landmarkTextFields[11].setText("  258.487000 -170.226000  301.129000");
                            landmarkTextFields[12].setText("  180.394000 -119.151000  305.883000");
                            landmarkTextFields[13].setText("  257.728000 -176.738000  299.436000");
                            landmarkTextFields[14].setText("  209.741000 -161.485000  323.187000");
                            landmarkTextFields[15].setText("  200.667000 -146.629000  148.185000");
                            landmarkTextFields[16].setText("  206.497000  -69.608000  235.385000");
                            landmarkTextFields[17].setText("  292.062000 -127.901000  231.439000");
                            landmarkTextFields[18].setText("  215.450000 -153.967000  321.850000");
                            landmarkTextFields[19].setText("");
                            landmarkTextFields[20].setText("  212.757000 -109.778000  316.846000");
                            landmarkTextFields[21].setText("                ");
                            landmarkTextFields[22].setText("  189.618000 -138.995000  318.687000");
                            landmarkTextFields[23].setText("                ");
                            landmarkTextFields[24].setText("  250.006000  -94.228000  209.271000");
                            landmarkTextFields[25].setText("                ");
                            landmarkTextFields[26].setText("  247.837000 -110.205000  333.974000");
                            landmarkTextFields[27].setText("  215.908000 -144.589000  321.748000");
                            landmarkTextFields[28].setText("  222.914000 -149.699000  321.505000");
                            landmarkTextFields[29].setText("  184.048000  -88.540000  280.290000");
                            landmarkTextFields[30].setText("  209.764000  -86.280000  307.916000");
                            landmarkTextFields[31].setText("  281.946000 -136.098000  304.355000");
                            landmarkTextFields[32].setText("  213.332000 -110.272000  316.755000");
                            landmarkTextFields[33].setText("  257.701000 -140.464000  312.201000");
                            landmarkTextFields[34].setText("  284.719000 -158.629000  269.921000");
                            // The same tab switch and scroll to the bottom as the other demo
                            // items.
                            j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_DataScrollPane);
                            JScrollBar js = j3d_id_MainFrame_DataScrollPane.getVerticalScrollBar();
                            js.setValue(js.getMaximum());
                        }
                    });
        }
        return j3d_id_MainFrame_Menu_Demo_Example3;
    }
    /**
     * This method initializes j3d_id_MainFrame_Program_ClearData
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Program_ClearData() {
        if (j3d_id_MainFrame_Program_ClearData == null) {
            j3d_id_MainFrame_Program_ClearData = new JMenuItem();
            j3d_id_MainFrame_Program_ClearData.setText("Clear Data");
            j3d_id_MainFrame_Program_ClearData.setMnemonic(KeyEvent.VK_C);
            j3d_id_MainFrame_Program_ClearData.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Empties every landmark field, hidden ones included; the case number, notes,
                    // report, log and options stay as they are.
                    for (int i = 0; i < landmarkTextFields.length; i++) {
                        landmarkTextFields[i].setText("");
                    }
                }
            });
        }
        return j3d_id_MainFrame_Program_ClearData;
    }
    /**
     * This method initializes j3d_id_MainFrame_Program_ReadData
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Program_ReadData() {
        if (j3d_id_MainFrame_Program_ReadData == null) {
            j3d_id_MainFrame_Program_ReadData = new JMenuItem();
            j3d_id_MainFrame_Program_ReadData.setMnemonic(KeyEvent.VK_R);
            j3d_id_MainFrame_Program_ReadData.setText("Read Data");
            j3d_id_MainFrame_Program_ReadData.addActionListener(
                    new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            // A new chooser is made for each click; it opens at the directory
                            // stored in globals and shows the files that Morpheus_fileFilter3DID
                            // accepts.
                            JFileChooser chooser =
                                    new JFileChooser();
                            chooser.setCurrentDirectory(globals.getCurrentDirectory());
                            chooser.setFileFilter(new Morpheus_fileFilter3DID());
                            int result = chooser.showOpenDialog(getContentPane());
                            // Cancelling or closing the dialog leaves every field unchanged.
                            if (result == JFileChooser.APPROVE_OPTION) {
                                // Stores the chooser's final directory, so the next Read or Save
                                // dialog opens there.
                                globals.setCurrentDirectory(chooser.getCurrentDirectory()); // write back
                                // to globals
                                try (FileReader inFile =
                                            new FileReader(chooser.getSelectedFile());
                                    BufferedReader inFileBuf =
                                            new BufferedReader(inFile)) {
                                    // Line i of the file goes into landmark field i, the order
                                    // Save Data writes. If the file has fewer lines, readLine
                                    // returns null and setText(null) empties that field; extra
                                    // lines are ignored.
                                    for (int i = 0; i < J3d_id_Process.landmarkLabels.length; i++) {
                                        landmarkTextFields[i].setText(inFileBuf.readLine());
                                    }
                                } catch (IOException ioe) {
                                    // An I/O error stops the loop, so fields read before it keep
                                    // their new text and the rest keep their old text.
                                    JOptionPane.showMessageDialog(globals.getMainFrame(),
                                            "Problem reading \"" + chooser.getSelectedFile().getName() +
                                            "\".\n" + ioe.getMessage(),
                                            "Read error",
                                            JOptionPane.ERROR_MESSAGE);
                                }
                                // scroll to bottom just in case
                                JScrollBar js = j3d_id_MainFrame_DataScrollPane.getVerticalScrollBar();
                                // Scrolls to the bottom whether reading succeeded or not;
                                // try-with-resources has already closed both readers.
                                js.setValue(js.getMaximum());
                            }
                        }
                    });
        }
        return j3d_id_MainFrame_Program_ReadData;
    }
    /**
     * This method initializes j3d_id_MainFrame_Program_SaveData
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Program_SaveData() {
        if (j3d_id_MainFrame_Program_SaveData == null) {
            j3d_id_MainFrame_Program_SaveData = new JMenuItem();
            j3d_id_MainFrame_Program_SaveData.setMnemonic(KeyEvent.VK_S);
            j3d_id_MainFrame_Program_SaveData.setText("Save Data");
            j3d_id_MainFrame_Program_SaveData.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Opens at the directory stored in globals and shows the files that
                    // Morpheus_fileFilter3DID accepts, like Read Data.
                    JFileChooser chooser = new JFileChooser();
                    chooser.setCurrentDirectory(globals.getCurrentDirectory());
                    chooser.setFileFilter(new Morpheus_fileFilter3DID());
                    int result = chooser.showSaveDialog(getContentPane());
                    if (result == JFileChooser.APPROVE_OPTION) {
                        // Stores the chosen directory, so the next file dialog opens there.
                        globals.setCurrentDirectory(chooser.getCurrentDirectory()); // write back to
                        // globals
                        File outFile = chooser.getSelectedFile();
                        // cancel stays false for a new file. For an existing file it becomes true
                        // only if queryYesNo returns false, and then nothing is written.
                        boolean cancel = false;
                        if (outFile.exists()) {
                            if (!globals.getDisplay().queryYesNo("File Exists",
                                    outFile.getName() +
                                    " exists. Overwrite?")) {
                                cancel = true;
                            }
                        }
                        if (!cancel) {
                            // write out the coordinate lines but no names
                            try (BufferedWriter outFileWriter =
                                        new BufferedWriter(new FileWriter(outFile, false))) {
                                // Writes one line per landmark in field order, with no label, so
                                // Read Data puts each line back into the same field. Hidden fields
                                // are written too, with whatever text they hold, and the file is
                                // truncated on opening because append is false.
                                for (int i = 0; i < J3d_id_Process.landmarkLabels.length; i++) {
                                    // write without label
                                    outFileWriter.write(landmarkTextFields[i].getText());
                                    // newLine writes the platform line separator, which readLine
                                    // in Read Data accepts.
                                    outFileWriter.newLine();
                                }
                            } catch (IOException ioe) {
                                // try-with-resources closes the writer before this dialog is
                                // shown, whether the error came from opening or from writing.
                                JOptionPane.showMessageDialog(globals.getMainFrame(),
                                        "Problem writing to \"" + outFile.getName() + "\".\n" +
                                        ioe.getMessage(),
                                        "Save error",
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                }
            });
        }
        return j3d_id_MainFrame_Program_SaveData;
    }
    /**
     * This method initializes jRadioButtonMenuItem_FullRefDB
     *
     * @return javax.swing.JRadioButtonMenuItem
     */
    private JRadioButtonMenuItem getJRadioButtonMenuItem_FullRefDB() {
        if (jRadioButtonMenuItem_FullRefDB == null) {
            // Has no listener; the run handlers read its state and map it to DB_FULL.
            jRadioButtonMenuItem_FullRefDB = new JRadioButtonMenuItem();
            jRadioButtonMenuItem_FullRefDB.setText("Full Reference Database");
        }
        return jRadioButtonMenuItem_FullRefDB;
    }
    /**
     * This method initializes jRadioButtonMenuItem_TrimRefDB
     *
     * @return javax.swing.JRadioButtonMenuItem
     */
    private JRadioButtonMenuItem getJRadioButtonMenuItem_TrimRefDB() {
        if (jRadioButtonMenuItem_TrimRefDB == null) {
            // Has no listener; the run handlers read its state and map it to DB_TRIM.
            jRadioButtonMenuItem_TrimRefDB = new JRadioButtonMenuItem();
            jRadioButtonMenuItem_TrimRefDB.setText("Trim Reference Database");
        }
        return jRadioButtonMenuItem_TrimRefDB;
    }
    /**
     * This method initializes jRadioButtonMenuItem_200RefDB
     *
     * @return javax.swing.JRadioButtonMenuItem
     */
    private JRadioButtonMenuItem getJRadioButtonMenuItem_200RefDB() {
        if (jRadioButtonMenuItem_200RefDB == null) {
            // Has no listener; the run handlers read its state and map it to DB_200.
            jRadioButtonMenuItem_200RefDB = new JRadioButtonMenuItem();
            jRadioButtonMenuItem_200RefDB.setText("200 Reference Database");
        }
        return jRadioButtonMenuItem_200RefDB;
    }
    /**
     * This method initializes jRadioButtonMenuItem_200_12RefDB
     *
     * @return javax.swing.JRadioButtonMenuItem
     */
    private JRadioButtonMenuItem getJRadioButtonMenuItem_200_12RefDB() {
        if (jRadioButtonMenuItem_200_12RefDB == null) {
            // Has no listener; the run handlers read its state and map it to DB_200_12. In
            // developer mode the constructor selects it at start-up.
            jRadioButtonMenuItem_200_12RefDB = new JRadioButtonMenuItem();
            jRadioButtonMenuItem_200_12RefDB.setText("200_12 Reference Database");
        }
        return jRadioButtonMenuItem_200_12RefDB;
    }
    /**
     * This method initializes jRadioButtonMenuItem_200_21RefDB
     *
     * @return javax.swing.JRadioButtonMenuItem
     */
    private JRadioButtonMenuItem getJRadioButtonMenuItem_200_21RefDB() {
        if (jRadioButtonMenuItem_200_21RefDB == null) {
            // Has no listener; the run handlers read its state and map it to DB_200_21.
            jRadioButtonMenuItem_200_21RefDB = new JRadioButtonMenuItem();
            jRadioButtonMenuItem_200_21RefDB.setText("200_21 Reference Database");
        }
        return jRadioButtonMenuItem_200_21RefDB;
    }
    /**
     * This method initializes jMenuItem_FullObj2
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJMenuItem_FullObj2() {
        if (jMenuItem_FullObj2 == null) {
            jMenuItem_FullObj2 = new JMenuItem();
            jMenuItem_FullObj2.setText("Full Reference Obj 2");
            // A Test-menu filler with the same pattern as the demo items. It writes fixed
            // coordinates at indices 0 to 34 and leaves indices 1, 7, 17, 19, 21, 23, 29, 31, 33
            // and 34 blank, so those are treated as missing.
            jMenuItem_FullObj2.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    landmarkTextFields[0].setText(" -94.690000  331.120000  185.800000");
                    landmarkTextFields[1].setText("                ");
                    landmarkTextFields[2].setText(" -162.500000  302.610000  215.210000");
                    landmarkTextFields[3].setText(" -134.260000  415.480000  293.160000");
                    landmarkTextFields[4].setText(" -150.390000  308.100000  309.090000");
                    landmarkTextFields[5].setText(" -169.720000  313.230000  309.990000");
                    landmarkTextFields[6].setText(" -137.450000  259.980000  264.340000");
                    landmarkTextFields[7].setText("                ");
                    landmarkTextFields[8].setText(" -113.560000  291.920000  293.960000");
                    landmarkTextFields[9].setText(" -210.150000  312.870000  297.590000");
                    landmarkTextFields[10].setText(" -111.350000  302.720000  301.400000");
                    landmarkTextFields[11].setText(" -208.480000  322.680000  302.580000");
                    landmarkTextFields[12].setText(" -107.410000  308.210000  303.590000");
                    landmarkTextFields[13].setText(" -209.100000  329.960000  298.140000");
                    landmarkTextFields[14].setText(" -159.580000  318.210000  327.100000");
                    landmarkTextFields[15].setText(" -135.140000  415.710000  185.190000");
                    landmarkTextFields[16].setText(" -106.640000  289.670000  199.900000");
                    landmarkTextFields[17].setText("                ");
                    landmarkTextFields[18].setText(" -159.600000  313.170000  321.180000");
                    landmarkTextFields[19].setText("");
                    landmarkTextFields[20].setText(" -138.870000  284.290000  299.290000");
                    landmarkTextFields[21].setText("                ");
                    landmarkTextFields[22].setText(" -123.960000  311.860000  314.700000");
                    landmarkTextFields[23].setText("                ");
                    landmarkTextFields[24].setText(" -154.060000  317.390000  178.960000");
                    landmarkTextFields[25].setText(" -186.290000  246.290000  290.640000");
                    landmarkTextFields[26].setText(" -168.750000  258.310000  298.610000");
                    landmarkTextFields[27].setText(" -155.970000  305.150000  314.570000");
                    landmarkTextFields[28].setText(" -166.330000  308.760000  315.720000");
                    landmarkTextFields[29].setText("                ");
                    landmarkTextFields[30].setText(" -132.040000  260.180000  275.590000");
                    landmarkTextFields[31].setText("                ");
                    landmarkTextFields[32].setText(" -139.060000  284.050000  299.090000");
                    landmarkTextFields[33].setText("                ");
                    landmarkTextFields[34].setText("                ");
                    // Shows the Data tab and scrolls to the bottom, like the demo items.
                    j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_DataScrollPane);
                    JScrollBar js = j3d_id_MainFrame_DataScrollPane.getVerticalScrollBar();
                    js.setValue(js.getMaximum());
                }
            });
        }
        return jMenuItem_FullObj2;
    }
    /**
     * This method initializes jMenuItemTrimObj2
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJMenuItemTrimObj2() {
        if (jMenuItemTrimObj2 == null) {
            jMenuItemTrimObj2 = new JMenuItem();
            jMenuItemTrimObj2.setText("Trim Reference Obj 2");
            // Every index gets coordinates except 6, 7, 19, 21, 23 and 25, which are left blank.
            jMenuItemTrimObj2.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    landmarkTextFields[0].setText(" -105.730000  317.330000  174.740000");
                    landmarkTextFields[1].setText(" -212.260000  358.160000  177.740000");
                    landmarkTextFields[2].setText(" -175.920000  294.010000  192.870000");
                    landmarkTextFields[3].setText(" -139.570000  379.100000  297.340000");
                    landmarkTextFields[4].setText(" -169.810000  268.190000  285.340000");
                    landmarkTextFields[5].setText(" -187.610000  275.090000  285.510000");
                    landmarkTextFields[6].setText("                                    ");
                    landmarkTextFields[7].setText("                                    ");
                    landmarkTextFields[8].setText(" -132.890000  256.780000  265.850000");
                    landmarkTextFields[9].setText(" -225.520000  290.140000  269.460000");
                    landmarkTextFields[10].setText(" -129.910000  263.530000  275.190000");
                    landmarkTextFields[11].setText(" -223.430000  295.980000  278.080000");
                    landmarkTextFields[12].setText(" -126.170000  267.690000  273.250000");
                    landmarkTextFields[13].setText(" -222.890000  303.160000  275.990000");
                    landmarkTextFields[14].setText(" -177.360000  273.380000  303.380000");
                    landmarkTextFields[15].setText(" -132.680000  408.480000  179.070000");
                    landmarkTextFields[16].setText(" -126.730000  275.380000  176.750000");
                    landmarkTextFields[17].setText(" -225.590000  310.040000  177.150000");
                    landmarkTextFields[18].setText(" -178.430000  271.180000  298.630000");
                    landmarkTextFields[19].setText("");
                    landmarkTextFields[20].setText(" -156.550000  249.480000  272.760000");
                    landmarkTextFields[21].setText("                                    ");
                    landmarkTextFields[22].setText(" -142.700000  266.470000  292.130000");
                    landmarkTextFields[23].setText("                                    ");
                    landmarkTextFields[24].setText(" -167.710000  318.620000  164.010000");
                    landmarkTextFields[25].setText("                                    ");
                    landmarkTextFields[26].setText(" -193.260000  230.660000  266.840000");
                    landmarkTextFields[27].setText(" -175.910000  265.400000  290.090000");
                    landmarkTextFields[28].setText(" -184.700000  269.580000  290.600000");
                    landmarkTextFields[29].setText(" -120.760000  262.540000  234.280000");
                    landmarkTextFields[30].setText(" -147.660000  236.150000  248.760000");
                    landmarkTextFields[31].setText(" -228.250000  265.490000  250.470000");
                    landmarkTextFields[32].setText(" -158.470000  249.820000  273.020000");
                    landmarkTextFields[33].setText(" -208.250000  267.660000  276.090000");
                    landmarkTextFields[34].setText(" -231.770000  305.210000  233.690000");
                    // Shows the Data tab and scrolls to the bottom, like the other fillers.
                    j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_DataScrollPane);
                    JScrollBar js = j3d_id_MainFrame_DataScrollPane.getVerticalScrollBar();
                    js.setValue(js.getMaximum());
                }
            });
        }
        return jMenuItemTrimObj2;
    }
    /**
     * This method initializes jMenuItem200Obj2
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJMenuItem200Obj2() {
        if (jMenuItem200Obj2 == null) {
            jMenuItem200Obj2 = new JMenuItem();
            jMenuItem200Obj2.setText("200 Reference Obj 2");
            // Every index gets coordinates except 6, 7, 19, 21, 23 and 25; the entry at 19 is only
            // spaces, which trimming turns into an empty entry.
            jMenuItem200Obj2.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    landmarkTextFields[0].setText("  191.490000  265.240000  245.780000");
                    landmarkTextFields[1].setText("  185.260000  170.660000  236.450000");
                    landmarkTextFields[2].setText("  214.200000  212.690000  287.510000");
                    landmarkTextFields[3].setText("   94.380000  222.980000  300.610000");
                    landmarkTextFields[4].setText("  167.960000  226.320000  359.070000");
                    landmarkTextFields[5].setText("  168.210000  202.210000  359.940000");
                    landmarkTextFields[6].setText("                                    ");
                    landmarkTextFields[7].setText("                                    ");
                    landmarkTextFields[8].setText("  177.180000  260.580000  351.100000");
                    landmarkTextFields[9].setText("  169.760000  167.380000  346.730000");
                    landmarkTextFields[10].setText("  167.320000  261.990000  350.870000");
                    landmarkTextFields[11].setText("  159.570000  168.930000  346.950000");
                    landmarkTextFields[12].setText("  167.230000  263.690000  346.190000");
                    landmarkTextFields[13].setText("  160.460000  164.870000  343.660000");
                    landmarkTextFields[14].setText("  148.620000  216.320000  367.700000");
                    landmarkTextFields[15].setText("  142.590000  227.050000  209.280000");
                    landmarkTextFields[16].setText("  218.830000  260.810000  274.650000");
                    landmarkTextFields[17].setText("  211.490000  168.470000  272.070000");
                    landmarkTextFields[18].setText("  156.970000  215.850000  367.420000");
                    landmarkTextFields[19].setText("  ");
                    landmarkTextFields[20].setText("  192.030000  248.750000  362.620000");
                    landmarkTextFields[21].setText("                                    ");
                    landmarkTextFields[22].setText("  155.790000  253.790000  358.820000");
                    landmarkTextFields[23].setText("                                    ");
                    landmarkTextFields[24].setText("  216.510000  215.880000  249.880000");
                    landmarkTextFields[25].setText("                                    ");
                    landmarkTextFields[26].setText("  208.410000  207.870000  378.800000");
                    landmarkTextFields[27].setText("  166.470000  219.700000  366.670000");
                    landmarkTextFields[28].setText("  167.960000  207.880000  366.450000");
                    landmarkTextFields[29].setText("  197.820000  271.840000  312.930000");
                    landmarkTextFields[30].setText("  206.180000  256.620000  355.060000");
                    landmarkTextFields[31].setText("  198.700000  165.530000  350.580000");
                    landmarkTextFields[32].setText("  186.480000  235.640000  365.010000");
                    landmarkTextFields[33].setText("  182.620000  187.770000  362.960000");
                    landmarkTextFields[34].setText("  188.800000  151.770000  315.760000");
                    // Shows the Data tab and scrolls to the bottom, like the other fillers.
                    j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_DataScrollPane);
                    JScrollBar js = j3d_id_MainFrame_DataScrollPane.getVerticalScrollBar();
                    js.setValue(js.getMaximum());
                }
            });
        }
        return jMenuItem200Obj2;
    }
    /**
     * This method initializes jMenuItem200_21Obj2
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJMenuItem200_21Obj2() {
        if (jMenuItem200_21Obj2 == null) {
            jMenuItem200_21Obj2 = new JMenuItem();
            jMenuItem200_21Obj2.setText("200_21 Reference Obj 2");
            // Twenty landmarks get coordinates: indices 0 to 5, 8 to 14, 18, 24, 26 and 30 to 33.
            // Each filled line has the same values as the 200 filler at that index, and every
            // other index is blank.
            jMenuItem200_21Obj2.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    landmarkTextFields[0].setText(" 191.490000  265.240000  245.780000  ");
                    landmarkTextFields[1].setText(" 185.260000  170.660000  236.450000  ");
                    landmarkTextFields[2].setText(" 214.200000  212.690000  287.510000  ");
                    landmarkTextFields[3].setText("  94.380000  222.980000  300.610000  ");
                    landmarkTextFields[4].setText(" 167.960000  226.320000  359.070000  ");
                    landmarkTextFields[5].setText(" 168.210000  202.210000  359.940000  ");
                    landmarkTextFields[6].setText("                ");
                    landmarkTextFields[7].setText("                ");
                    landmarkTextFields[8].setText(" 177.180000  260.580000  351.100000  ");
                    landmarkTextFields[9].setText("  169.760000  167.380000  346.730000 ");
                    landmarkTextFields[10].setText("  167.320000  261.990000  350.870000 ");
                    landmarkTextFields[11].setText("  159.570000  168.930000  346.950000 ");
                    landmarkTextFields[12].setText("  167.230000  263.690000  346.190000 ");
                    landmarkTextFields[13].setText("  160.460000  164.870000  343.660000 ");
                    landmarkTextFields[14].setText("  148.620000  216.320000  367.700000 ");
                    landmarkTextFields[15].setText("                ");
                    landmarkTextFields[16].setText("                ");
                    landmarkTextFields[17].setText("                ");
                    landmarkTextFields[18].setText("  156.970000  215.850000  367.420000 ");
                    landmarkTextFields[19].setText("                ");
                    landmarkTextFields[20].setText("                ");
                    landmarkTextFields[21].setText("                ");
                    landmarkTextFields[22].setText("                ");
                    landmarkTextFields[23].setText("                ");
                    landmarkTextFields[24].setText("  216.510000  215.880000  249.880000 ");
                    landmarkTextFields[25].setText("                ");
                    landmarkTextFields[26].setText("  208.410000  207.870000  378.800000 ");
                    landmarkTextFields[27].setText("                ");
                    landmarkTextFields[28].setText("                ");
                    landmarkTextFields[29].setText("                ");
                    landmarkTextFields[30].setText("  206.180000  256.620000  355.060000 ");
                    landmarkTextFields[31].setText("  198.700000  165.530000  350.580000 ");
                    landmarkTextFields[32].setText("  186.480000  235.640000  365.010000 ");
                    landmarkTextFields[33].setText("  182.620000  187.770000  362.960000 ");
                    landmarkTextFields[34].setText("                ");
                    // Shows the Data tab and scrolls to the bottom, like the other fillers.
                    j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_DataScrollPane);
                    JScrollBar js = j3d_id_MainFrame_DataScrollPane.getVerticalScrollBar();
                    js.setValue(js.getMaximum());
                }
            });
        }
        return jMenuItem200_21Obj2;
    }
    /**
     * This method initializes jMenuItem200_12Obj2
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJMenuItem200_12Obj2() {
        if (jMenuItem200_12Obj2 == null) {
            jMenuItem200_12Obj2 = new JMenuItem();
            jMenuItem200_12Obj2.setText("200_12 Reference Obj 2");
            // Only twelve landmarks get coordinates: indices 0 to 5, 8 to 11, 18 and 24, each with
            // the same values as the 200 filler at that index. Every other field is set to spaces
            // only and counts as empty.
            jMenuItem200_12Obj2.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    landmarkTextFields[0].setText(" 191.490000  265.240000  245.780000  ");
                    landmarkTextFields[1].setText(" 185.260000  170.660000  236.450000  ");
                    landmarkTextFields[2].setText(" 214.200000  212.690000  287.510000  ");
                    landmarkTextFields[3].setText("  94.380000  222.980000  300.610000  ");
                    landmarkTextFields[4].setText(" 167.960000  226.320000  359.070000  ");
                    landmarkTextFields[5].setText(" 168.210000  202.210000  359.940000  ");
                    landmarkTextFields[6].setText("                                     ");
                    landmarkTextFields[7].setText("                                     ");
                    landmarkTextFields[8].setText(" 177.180000  260.580000  351.100000  ");
                    landmarkTextFields[9].setText("  169.760000  167.380000  346.730000 ");
                    landmarkTextFields[10].setText("  167.320000  261.990000  350.870000 ");
                    landmarkTextFields[11].setText("  159.570000  168.930000  346.950000 ");
                    landmarkTextFields[12].setText("                                     ");
                    landmarkTextFields[13].setText("                                     ");
                    landmarkTextFields[14].setText("                                     ");
                    landmarkTextFields[15].setText("                                     ");
                    landmarkTextFields[16].setText("                                     ");
                    landmarkTextFields[17].setText("                                     ");
                    landmarkTextFields[18].setText("  156.970000  215.850000  367.420000 ");
                    landmarkTextFields[19].setText("                                     ");
                    landmarkTextFields[20].setText("                                     ");
                    landmarkTextFields[21].setText("                                     ");
                    landmarkTextFields[22].setText("                                     ");
                    landmarkTextFields[23].setText("                                     ");
                    landmarkTextFields[24].setText("  216.510000  215.880000  249.880000 ");
                    landmarkTextFields[25].setText("                                     ");
                    landmarkTextFields[26].setText("                                     ");
                    landmarkTextFields[27].setText("                                     ");
                    landmarkTextFields[28].setText("                                     ");
                    landmarkTextFields[29].setText("                                     ");
                    landmarkTextFields[30].setText("                                     ");
                    landmarkTextFields[31].setText("                                     ");
                    landmarkTextFields[32].setText("                                     ");
                    landmarkTextFields[33].setText("                                     ");
                    landmarkTextFields[34].setText("                                     ");
                    // Shows the Data tab and scrolls to the bottom, like the other fillers.
                    j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_DataScrollPane);
                    JScrollBar js = j3d_id_MainFrame_DataScrollPane.getVerticalScrollBar();
                    js.setValue(js.getMaximum());
                }
            });
        }
        return jMenuItem200_12Obj2;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_XVal
     *
     * @return javax.swing.JMenu
     */
    private JMenu getJ3d_id_MainFrame_Menu_XVal() {
        if (j3d_id_MainFrame_Menu_XVal == null) {
            // Shown in every mode; both items run a cross-validation with a fixed reference
            // database and the CVA_FIT method.
            j3d_id_MainFrame_Menu_XVal = new JMenu();
            j3d_id_MainFrame_Menu_XVal.setMnemonic(KeyEvent.VK_T);
            j3d_id_MainFrame_Menu_XVal.setText("X-val");
            j3d_id_MainFrame_Menu_XVal.add(getJ3d_id_MainFrame_Menu_XVal_Full());
            j3d_id_MainFrame_Menu_XVal.add(getJ3d_id_MainFrame_Menu_XVal_Trim());
            j3d_id_MainFrame_Menu_XVal.setVisible(true);
        }
        return j3d_id_MainFrame_Menu_XVal;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_XVal_Full
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Menu_XVal_Full() {
        if (j3d_id_MainFrame_Menu_XVal_Full == null) {
            j3d_id_MainFrame_Menu_XVal_Full = new JMenuItem();
            j3d_id_MainFrame_Menu_XVal_Full.setMnemonic(KeyEvent.VK_T);
            j3d_id_MainFrame_Menu_XVal_Full.setText("Full reference sample");
            j3d_id_MainFrame_Menu_XVal_Full.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // DB_FULL and CVA_FIT are written into the shared options and stay there after
                    // the run. The next Process run resets refDataBase from the selected database
                    // item, but replaces currentMethod only if a fit-method item is selected.
                    options.refDataBase = J3d_id_Process.ReferenceDataBase.DB_FULL;
                    options.includeSize = j3d_id_MainFrame_Options_IncludeSizeCheckBox.isSelected();
                    options.determineGroupAndSex = j3d_id_MainFrame_Options_GroupAndSexRadioButton.isSelected();
                    options.femalesOnly = j3d_id_MainFrame_Options_FemalesOnlyRadioButton.isSelected();
                    options.malesOnly = j3d_id_MainFrame_Options_MalesOnlyRadioButton.isSelected();
                    options.poolHispanics = j3d_id_MainFrame_Options_PoolHispanicsCheckBox.isSelected();
                    options.currentMethod =
                            J3d_id_Process.FitMethod.CVA_FIT;
                    // The monitor has the range 0 to 1 and is handed to J3d_id_Process along with
                    // the progress bar.
                    final ProgressMonitor progressMonitor =
                            new ProgressMonitor(globals.getMainFrame(),
                            "Cross Validation Test",
                            "", 0, 1);
                    // Unlike the Test item, both areas are cleared before the worker starts, so
                    // the report holds only this run. No coordinate check is made first.
                    j3d_id_MainFrame_LogTextArea.setText("");
                    j3d_id_MainFrame_ReportTextArea.setText("");
                    SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

                        @Override
                        public Void doInBackground() {
                            J3d_id_Process processor =
                                    new J3d_id_Process(jPBar, progressMonitor);
                            // The landmark fields are passed as they are, so any blank or hidden
                            // entries reach crossValidate without being checked.
                            if (!processor.crossValidate(j3d_id_MainFrame_CaseNumberTextField.getText(),
                                    j3d_id_MainFrame_NotesTextArea.getText(),
                                    landmarkTextFields,
                                    groupCheckBoxes,
                                    options,
                                    j3d_id_MainFrame_ReportTextArea, globals)) {
                                JOptionPane.showMessageDialog(globals.getMainFrame(),
                                        "Problem processing \"Unknown\".\n" +
                                        "See Log.",
                                        "Process error",
                                        JOptionPane.ERROR_MESSAGE);
                                // On failure, a dialog, then both areas scrolled to their ends and
                                // the Log tab; on success the same scrolling and the Report tab.
                                j3d_id_MainFrame_LogTextArea.setCaretPosition(j3d_id_MainFrame_LogTextArea.getDocument().getLength());
                                j3d_id_MainFrame_ReportTextArea.setCaretPosition(j3d_id_MainFrame_ReportTextArea.getDocument().getLength());
                                j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_LogScrollPane);
                            } else {
                                // move scrollPane to bottom
                                j3d_id_MainFrame_LogTextArea.setCaretPosition(j3d_id_MainFrame_LogTextArea.getDocument().getLength());
                                j3d_id_MainFrame_ReportTextArea.setCaretPosition(j3d_id_MainFrame_ReportTextArea.getDocument().getLength());
                                j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_ReportScrollPane);
                            }
                            return null;
                        }

                        @Override
                        public void done() {
                        }
                    };
                    // Execute the SwingWorker; the GUI will not freeze.
                    worker.execute();
                }
            });
        }
        return j3d_id_MainFrame_Menu_XVal_Full;
    }
    /**
     * This method initializes options1
     *
     * @return j3d_id.J3d_id_Options
     */
    private J3d_id_Options getOptions1() {
        // Creates a separate options instance on the first call and returns that same instance
        // afterwards; it is never the options object the handlers fill.
        if (options1 == null) {
            options1 = new J3d_id_Options();
        }
        return options1;
    }
    /**
     * This method initializes j3d_id_MainFrame_Menu_XVal_Trim
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Menu_XVal_Trim() {
        if (j3d_id_MainFrame_Menu_XVal_Trim == null) {
            j3d_id_MainFrame_Menu_XVal_Trim = new JMenuItem();
            j3d_id_MainFrame_Menu_XVal_Trim.setMnemonic(KeyEvent.VK_T);
            j3d_id_MainFrame_Menu_XVal_Trim.setText("Trimmed reference sample");
            j3d_id_MainFrame_Menu_XVal_Trim.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Works like the full-sample item except that DB_TRIM is forced and the
                    // progress monitor has a different title; DB_TRIM stays in options until the
                    // next Process run resets it.
                    options.refDataBase = J3d_id_Process.ReferenceDataBase.DB_TRIM;
                    options.includeSize = j3d_id_MainFrame_Options_IncludeSizeCheckBox.isSelected();
                    options.determineGroupAndSex = j3d_id_MainFrame_Options_GroupAndSexRadioButton.isSelected();
                    options.femalesOnly = j3d_id_MainFrame_Options_FemalesOnlyRadioButton.isSelected();
                    options.malesOnly = j3d_id_MainFrame_Options_MalesOnlyRadioButton.isSelected();
                    options.poolHispanics = j3d_id_MainFrame_Options_PoolHispanicsCheckBox.isSelected();
                    options.currentMethod =
                            J3d_id_Process.FitMethod.CVA_FIT;
                    final ProgressMonitor progressMonitor =
                            new ProgressMonitor(globals.getMainFrame(),
                            "Cross validation...",
                            "", 0, 1);
                    // Both areas are cleared before the worker starts, as in the full-sample item.
                    j3d_id_MainFrame_LogTextArea.setText("");
                    j3d_id_MainFrame_ReportTextArea.setText("");
                    SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

                        @Override
                        public Void doInBackground() {
                            J3d_id_Process processor =
                                    new J3d_id_Process(jPBar, progressMonitor);
                            // The same crossValidate call as the full-sample item; only the
                            // database in options differs.
                            if (!processor.crossValidate(j3d_id_MainFrame_CaseNumberTextField.getText(),
                                    j3d_id_MainFrame_NotesTextArea.getText(),
                                    landmarkTextFields,
                                    groupCheckBoxes,
                                    options,
                                    j3d_id_MainFrame_ReportTextArea, globals)) {
                                JOptionPane.showMessageDialog(globals.getMainFrame(),
                                        "Problem processing \"Unknown\".\n" +
                                        "See Log.",
                                        "Process error",
                                        JOptionPane.ERROR_MESSAGE);
                                j3d_id_MainFrame_LogTextArea.setCaretPosition(j3d_id_MainFrame_LogTextArea.getDocument().getLength());
                                j3d_id_MainFrame_ReportTextArea.setCaretPosition(j3d_id_MainFrame_ReportTextArea.getDocument().getLength());
                                j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_LogScrollPane);
                            } else {
                                // move scrollPane to bottom
                                j3d_id_MainFrame_LogTextArea.setCaretPosition(j3d_id_MainFrame_LogTextArea.getDocument().getLength());
                                j3d_id_MainFrame_ReportTextArea.setCaretPosition(j3d_id_MainFrame_ReportTextArea.getDocument().getLength());
                                j3d_id_MainFrame_TabbedPane.setSelectedComponent(j3d_id_MainFrame_ReportScrollPane);
                            }
                            return null;
                        }

                        @Override
                        public void done() {
                        }
                    };
                    // Execute the SwingWorker; the GUI will not freeze.
                    worker.execute();
                }
            });
        }
        return j3d_id_MainFrame_Menu_XVal_Trim;
    }
    /**
     * This method initializes j3d_id_MainFrame_Help_Disclaimer
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Help_Disclaimer() {
        if (j3d_id_MainFrame_Help_Disclaimer == null) {
            j3d_id_MainFrame_Help_Disclaimer = new JMenuItem();
            j3d_id_MainFrame_Help_Disclaimer.setMnemonic(KeyEvent.VK_I);
            j3d_id_MainFrame_Help_Disclaimer.setText("Disclaimer");
            j3d_id_MainFrame_Help_Disclaimer.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Shows a fixed text made entirely of string literals; nothing in it is read
                    // at run time.
                    JOptionPane.showMessageDialog(globals.getMainFrame(),
                            "This software is provided only as an aid to the characterization \n" +
                            "of skeletal material. The authors accept no responsibility\n" +
                            "for its ultimate use or misuse. While significant effort has been\n" +
                            "made to ensure the program is operationally solid and computationally\n" +
                            "accurate, we provide no warranty and make no specific claims\n" +
                            "as to its accuracy or its appropriateness for use in a particular\n" +
                            "situation.\n",
                            "3D-ID Disclaimer",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            });
        }
        return j3d_id_MainFrame_Help_Disclaimer;
    }
    /**
     * This method initializes j3d_id_MainFrame_Help_EULA
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Help_EULA() {
        if (j3d_id_MainFrame_Help_EULA == null) {
            j3d_id_MainFrame_Help_EULA = new JMenuItem();
            j3d_id_MainFrame_Help_EULA.setMnemonic(KeyEvent.VK_E);
            j3d_id_MainFrame_Help_EULA.setText("EULA");
            j3d_id_MainFrame_Help_EULA.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Shows a fixed text made entirely of string literals; no acceptance is
                    // recorded and program state does not change.
                    JOptionPane.showMessageDialog(globals.getMainFrame(),
                            "The downloading and use of this software constitutes acceptance of the\n" +
                            "following:  the software is to be used 'as is' and without modification,\n" +
                            "you will not distribute the software to other parties (you should direct\n" +
                            "them to the website, instead), you will not attempt to reverse engineer or\n" +
                            "extract any part of the software or accompanying data files, and no results\n" +
                            "beyond reporting the characterization of a single unknown can be published\n" +
                            "without the express, written consent of the developers.",
                            "3D-ID End-User License Agreement",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            });
        }
        return j3d_id_MainFrame_Help_EULA;
    }
    /**
     * This method initializes j3d_id_MainFrame_Help_Citation
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJ3d_id_MainFrame_Help_Citation() {
        if (j3d_id_MainFrame_Help_Citation == null) {
            j3d_id_MainFrame_Help_Citation = new JMenuItem();
            j3d_id_MainFrame_Help_Citation.setMnemonic(KeyEvent.VK_C);
            j3d_id_MainFrame_Help_Citation.setText("Citation");
            j3d_id_MainFrame_Help_Citation.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The text is built at click time, so it contains the version string that
                    // globals holds at that moment.
                    JOptionPane.showMessageDialog(globals.getMainFrame(),
                            "You should cite 3D-ID in accordance with standard professional practice as:\n" + "\n" +
                            "Doe, J. and J. Roe. 2009. 3D-ID: geometric morphometric classification\n" +
                            "of crania for forensic scientists. Version " +
                            globals.getProgramVersion() + ". http://www.3d-id.example",
                            "3D-ID Citation",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            });
        }
        return j3d_id_MainFrame_Help_Citation;
    }
}
