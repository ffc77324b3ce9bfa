/*
 * Shows a chosen storage folder as a collapsible tree and acts on its files. The spinner lists the
 * top of external storage, then a label entry, then secondary storage. Picking an entry walks that
 * folder depth first into flat strings that start with a depth prefix. setTreeList splits these
 * into parallel arrays indexed by node id, and setTreeView feeds the levels to a TreeBuilder.
 * Tapping a row records its id and toggles its entry in nodeCheck. The toolbar buttons then act on
 * the tapped row's path or on all checked rows, and each change reloads the tree.
 */
package net.renreTro.treeview.demo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import net.renreTro.treeview.InMemoryTreeStateManager;
import net.renreTro.treeview.R;
import net.renreTro.treeview.TreeBuilder;
import net.renreTro.treeview.TreeStateManager;
import net.renreTro.treeview.TreeViewList;

@SuppressWarnings("ALL")
public class MainActivity extends Activity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private static final Pattern DIR_SEPARATOR = Pattern.compile("/");
    /**
     * Depth of each tree node, indexed by node id; index 0 is the listed folder itself at level 0,
     * and its children are at level 1.
     */
    private int[] nodeLevels;
    
    /**
     * Handed to each new SimpleStandardAdapter; this class only creates it.
     */
    private final Set<Long> selected = new HashSet<Long>();

    /**
     * Recomputed by setTreeList as the deepest level plus one, and passed to the adapter.
     */
    private int numberOfLevels = 10;
    /**
     * Replaced by a fresh manager on every setTreeView, so expand and collapse state does not
     * survive a reload.
     */
    private TreeStateManager<Long> manager = null;

    private TreeViewList treeView;
    private TreeType treeType;
    private boolean collapsible;
    private LinearLayout adLayout;
    private TextView vTxt;
    /**
     * Full row strings, "id depth/absolute/path\nSize:..." for files and "id
     * depth/path\nUsableSpace:..." for folders. Row 0 has no depth prefix. Paths are cut out from
     * the first "/" up to one character before the "Size:" or "UsableSpace:" marker, which drops
     * the newline.
     */
    private String[] strNames;
    /**
     * Short labels "id name" shown by the adapter and matched by searchText.
     */
    private String[] strFilesName;
    private String[][] charact;

    /**
     * Path of the spinner entry last selected; every reload after a copy, delete, rename or create
     * re-reads this folder.
     */
    private String pathForTreeView;
    private String[] modelsList = null;
    private String modelName;
    /**
     * List position of the last tapped row; positionID holds that row's node id, which indexes the
     * parallel arrays.
     */
    private int positionItemId;
    private int modelId;
    private int[] modelItemId;
    /**
     * Reset to 0 on every reload, so after a reload the toolbar acts on the root row until another
     * row is tapped.
     */
    private int positionID = 0;
    private int request_Code = 1;
    /**
     * Collects the depth-prefixed entries of the current walk; setFilesList replaces it before
     * each walk.
     */
    private ArrayList<String> files = new ArrayList<>();

    private Activity activity;

    private Button expandAll;
    private Button collapseAll;
    private Button collapsibleMenu;
    
    Context context = this;
    private SimpleStandardAdapter simpleAdapter;
    private DecimalFormat df; 
    /**
     * One flag per node, toggled by row taps and overwritten by searchText. fromArea, buttonCut
     * and deleteDirectoryOrFiles read it to find the rows to act on.
     */
    private boolean[] nodeCheck;
    private ImageButton copy;
    private ImageButton newFolder;
    private ImageButton trash;
    private ImageButton install;
    private ImageButton paste;
    private ImageButton cut;
    private ImageButton rename;
    
    private Spinner spinner;

    Drawable buttonBackground;

    private RelativeLayout relLayout;
    /**
     * Last source path parsed from a row; copyFromTo takes the entries of copyFromArea instead.
     */
    private String copyFrom="";
    private String pasteTo="";
    
    /**
     * isCut and isCopy are set by the cut and copy buttons. A tap on a folder row shows paste
     * while either is set, and copyFromTo deletes the source only when isCut is set.
     */
    private boolean isCut = false;
    private boolean isCopy = false;
    /**
     * isNewFolder and isSend pick what the new-folder button does. The last row tap sets one of
     * them, according to whether that row is a directory.
     */
    private boolean isNewFolder = true;
    private boolean isSend = false;

    /**
     * isInstall and isSearch pick what the install button does, opening checked files or searching
     * the tapped folder. They are set on each row tap.
     */
    private boolean isInstall = true;
    private boolean isSearch = false;
    private boolean installOrSearch;
    
    private EditText fileText;
    
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRENCH);
    
    private TextView folderDeleteName;
    private EditText folderName;
    private EditText searchText;
    private RadioGroup radioGroup;
    private RadioButton radioRoot;
    private RadioButton radioFolder;
    private RadioButton radioFile;
    /**
     * Target picked in the new-folder dialog: 0 is the external storage root, 1 is a folder under
     * the tapped row, 2 is a text file there, and 3 is secondary storage.
     */
    private int radioGroupButton = 1;
    
    /**
     * Absolute paths parallel to the spinner entries, filled by listFilesInDir; the spinner
     * listener reads it at the selected index.
     */
    private String[] filePath;
    
    /**
     * Source paths for paste, cut, delete, send and open, in row order.
     */
    private String[] copyFromArea;
    
    
    private String itemName; 
    private int itemID;

    private int displayWidth;
    private int displayHeight;

    private AdView mAdView;
    private String strHelp;
    GestureDetector gestureDetector;
    /**
     * False until the spinner's first selection callback has run, so that callback is ignored.
     */
    private boolean spinnerInitialized = false;
    private int spinnerIndex;
    /**
     * Current zoom divisor for the tree view, kept between 0.1 and 10 by the scale listener.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    Menu menu;
    MenuItem menuRename;

    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS;

     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_demo);
        context=this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        checkForStoragePermission();
        adLayout = findViewById(R.id.linear10);
        adLayout.removeAllViews();
        vTxt = findViewById(R.id.searchText);
        // The banner is created in code and added to linear10 after that layout is cleared. If
        // loadAd throws, the error is printed and the empty banner is still added.
        mAdView = new AdView(context);

        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        final AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.setBackgroundColor(Color.GRAY);
        try {
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adLayout.addView(mAdView);
        // The action buttons start hidden; the row tap listener shows them once a row is chosen.
        install = findViewById(R.id.install);
        install.setOnClickListener (buttonInstall);
        install.setVisibility(View.INVISIBLE);
        newFolder = findViewById(R.id.newFolder);
        newFolder.setOnClickListener (buttonNewFolder);
        trash = findViewById(R.id.trash);
        trash.setOnClickListener (buttonTrash);
        trash.setVisibility(View.INVISIBLE);
        copy = findViewById(R.id.copy);
        copy.setOnClickListener (buttonCopy);
        copy.setVisibility(View.INVISIBLE);
        paste = findViewById(R.id.paste);
        paste.setOnClickListener (buttonPaste);
        paste.setVisibility(View.INVISIBLE);
        rename = findViewById(R.id.rename);
        rename.setOnClickListener(buttonRename);
        rename.setVisibility(View.INVISIBLE);
        cut = findViewById(R.id.cut);
        cut.setOnClickListener(buttonCut);
        cut.setVisibility(View.INVISIBLE);
        activity = this;
        spinner = findViewById(R.id.spinner1);
        spinner.setOnItemSelectedListener(spinnerListener);
        buttonBackground = getResources().getDrawable(R.drawable.rounded_edit_text);
        // Sizes are shown with two decimals, for example 2.5 shown as "2.50".
        df = new DecimalFormat("######0.00");

    }

    /**
     * The permission calls go through reflection and run only on API 23 and newer. The check
     * result is only logged, and the request for the whole list is sent either way. Any failure in
     * either step is swallowed.
     */
    private void checkForStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean writeStorageAllowed = false;
            try {
                Method methodCheckPermission = Activity.class.getMethod("checkSelfPermission", String.class);
                Object resultObj = methodCheckPermission.invoke(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The reflective call returns a boxed Integer, so its string form is parsed back
                // to compare with PERMISSION_GRANTED.
                int result = Integer.parseInt(resultObj.toString());
                if (result == PackageManager.PERMISSION_GRANTED)
                    writeStorageAllowed = true;
            } catch (Exception ex) {
            }

            if (writeStorageAllowed) {
                Log.v("TAG", "Granted");
            }

            try {
                Method methodRequestPermission = Activity.class.getMethod("requestPermissions", String[].class, int.class);
                methodRequestPermission.invoke(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.MANAGE_DOCUMENTS,
                        Manifest.permission.INTERNET,
                        Manifest.permission.INSTALL_PACKAGES,
                        Manifest.permission.REQUEST_INSTALL_PACKAGES
                }, 74565);
            } catch (Exception ex) {
            }
        }

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // begin runs on every resume, so the spinner list is rebuilt each time the activity comes
        // back.
        begin();
        gestureDetector = new GestureDetector(this, new GestureListener());

        // Scaler Screen Gesture Detector
        mScaleDetector = new ScaleGestureDetector( this , new ScaleGestureDetector.SimpleOnScaleGestureListener(){
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                // A pinch outward gives a factor above 1 and lowers mScale. The animation scales
                // by 1/mScale, so the tree grows. Example: mScale 1 and factor 1.25 give mScale
                // 0.75, and the view goes from 1.0 to about 1.33 times its size.
                float scale = 1 - detector.getScaleFactor();

                float prevScale = mScale;
                mScale += scale;

                if ( mScale < 0.1f )   mScale = 0.1f;
                if ( mScale > 10.0f ) mScale = 10.0f;

                // A zero-length animation with fill-after acts as an instant, lasting transform
                // about the pinch focus point; the layout bounds of the tree are left unchanged.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f / prevScale, 1.0f / mScale, 1.0f / prevScale, 1.0f / mScale, detector.getFocusX(),detector.getFocusY());
                scaleAnimation.setDuration(0);
                scaleAnimation.setFillAfter(true);
                treeView = findViewById( R.id.mainTreeView);

                treeView.startAnimation( scaleAnimation );

                return true;
            }
        } );
        // The help file name is taken again from the default locale's country on each resume, so
        // it replaces any choice made from the language menu.
        strHelp = doHelpString();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // The children get the event first, then both detectors see it. The value returned comes
        // from the gesture detector, not from the child views.
        super.dispatchTouchEvent( event );
        mScaleDetector.onTouchEvent( event );
        gestureDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }

    private void getDisplaySize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;
    }

    /**
     * Wires the expand, collapse and collapsible buttons, sizes the tree from the display width
     * and fills the spinner. It must run after setContentView, because every lookup here uses
     * main_demo's ids.
     */
    private void begin() {
        getDisplaySize();
        context=this;
        relLayout = findViewById(R.id.relLayout);
        expandAll = findViewById(R.id.expand_all);
        expandAll.setOnClickListener(buttonExpandAll);
        expandAll.setBackgroundDrawable(buttonBackground);
        collapseAll = findViewById(R.id.collapse_all);
        collapseAll.setOnClickListener(buttonCollapseAll);
        collapseAll.setBackgroundDrawable(buttonBackground);

        collapsibleMenu = findViewById(R.id.collapsible_menu_item);
        collapsibleMenu.setOnClickListener(buttonCollapsibleMenu);
        collapsibleMenu.setBackgroundDrawable(buttonBackground);
        treeView = findViewById(R.id.mainTreeView);
        ViewGroup.LayoutParams layoutParams = treeView.getLayoutParams();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and newer the tree height is 1.2 times the display width, and on older
            // versions it is 0.75 times.
            layoutParams.height = (int)( displayWidth*1.2);
        }else{
            layoutParams.height = (int)( displayWidth*0.75);
            }
        treeView.setLayoutParams(layoutParams);
        searchText = findViewById(R.id.searchText);
        // Setting a new adapter can fire the spinner listener, and that is what loads the tree.
        setSpinnerList();
        //settings for all buttons
        expandAll.setVisibility(View.VISIBLE);
        collapseAll.setVisibility(View.VISIBLE);
        collapsibleMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Collects the paths of all checked rows into copyFromArea, in row order. When nothing is
     * checked, copyFromArea is left empty.
     */
    private void fromArea() {
        int iCountChecked = 0;
        int j = 0;        
        // Counting first lets copyFromArea be sized exactly before the second pass fills it.
        for(int i=0;i<nodeCheck.length;i++) {
            if(nodeCheck[i]) {iCountChecked++;}
        }
        copyFromArea = new String[iCountChecked];  
        if(iCountChecked>0){
            for(int i=0;i<nodeCheck.length;i++) {
                if(nodeCheck[i]) {
                    // Example: "4 2/sdcard/a/b.txt\nSize:1.20KB ..." becomes "/sdcard/a/b.txt",
                    // since the cut ends one character before "Size:" to drop the newline.
                    copyFrom = strNames[i].substring(strNames[i].indexOf("/"));
                    if(copyFrom.contains("Size:")){
                      copyFrom = copyFrom.substring(0,copyFrom.indexOf("Size:")-1);
                      }else{
                      copyFrom = copyFrom.substring(0,copyFrom.indexOf("UsableSpace:")-1);
                    }
                    copyFromArea[j] = copyFrom;
                    j++;
                }
            }
        } 
    }

    private void copyFromTo(String copyFrom) {

    	// An empty source is ignored. Pasting a folder onto itself or into one of its subfolders only
    	// shows a message and copies nothing.
    	if(!copyFrom.isEmpty()){
    	
        // The target is the paste folder plus the source's last segment. Example: source
        // "/sdcard/a/b" and pasteTo "/sdcard/c" give "/sdcard/c/b".
        String sourceName = copyFrom.substring(copyFrom.lastIndexOf("/")+1);
        String copyTo = pasteTo;
            // Adding "/" makes the subfolder test match whole segments, so pasting "/sdcard/a"
            // into "/sdcard/ab" is allowed.
            if(copyFrom.contentEquals(pasteTo) || pasteTo.startsWith(copyFrom + "/")) {
                Toast toast = Toast.makeText(context, getString(R.string.pasteInItself), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
                toast.show();
            }else{
                copyTo += "/"+sourceName;
        final File dirFrom=new File(copyFrom);
        final File dirTo=new File(copyTo);
        
        try {
             copyDirectoryOneLocationToAnotherLocation(dirFrom, dirTo);
             // The source is deleted only after the whole copy finished without an IOException; a
             // failed copy leaves the source in place.
             if(isCut){deleteDirectory(dirFrom);}
            //updating tree view
            setFilesList(pathForTreeView);
            isCopy=false;
        } catch (IOException e) {
            Toast toast = Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT);   
            toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
            toast.show();
        }
        }
        }
    }

    /**
     * Hides the buttons that act on a selected row; rename and install stay as they are.
     */
    private void setInvisible() {
        paste.setVisibility(View.INVISIBLE);
        newFolder.setVisibility(View.INVISIBLE);
        copy.setVisibility(View.INVISIBLE);
        cut.setVisibility(View.INVISIBLE);
        trash.setVisibility(View.INVISIBLE);

    }

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // Relies on the TreeStateManager being Serializable; the manager is null until a folder
        // has been loaded.
        outState.putSerializable("treeManager", manager);
        outState.putSerializable("treeType", treeType);
        outState.putBoolean("collapsible", collapsible);        
        super.onSaveInstanceState(outState);
    }

    /**
     * The button label offers the opposite action: it reads "disable" while collapsible is on.
     */
    protected final void setCollapsible(final boolean newCollapsible) {
        collapsible = newCollapsible;
        treeView.setCollapsible(collapsible);
        if (collapsible) {
            collapsibleMenu.setText(R.string.collapsible_condensed_disable);
        } else {
            collapsibleMenu.setText(R.string.collapsible_condensed_enable);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    createMenu(menu);
    this.menu = menu;
    return true;
  }

  /**
   * Item ids 0 to 7 are the keys onOptionsItemSelected switches on. Id 2 is the language submenu,
   * and its five entries 3 to 7 are read back by position in langToLoad, so the order added here
   * must stay in step with that method.
   */
  private void createMenu(Menu menu)
  {
        
    menu.setQwertyMode(true);
    //add menuItems to menu
        MenuItem helpItem = menu.add(0, 0, 0, "Help");
        {
           helpItem.setAlphabeticShortcut('e');
           helpItem.setIcon(R.drawable.ic_launcher);
        }
        MenuItem aboutItem = menu.add(0, 1, 0, "About");
        {
           aboutItem.setAlphabeticShortcut('a');
           aboutItem.setIcon(R.drawable.ic_launcher);
        }
        SubMenu languageMenu = menu.addSubMenu(0, 2, 0, getString(R.string.lang));
        // All five language entries share the same shortcut keys.
        languageMenu.add(0, 3, 0, getString(R.string.en)).setShortcut('5', 'z');
        languageMenu.add(0, 4, 0, getString(R.string.bg)).setShortcut('5', 'z');
        languageMenu.add(0, 5, 0, getString(R.string.fr)).setShortcut('5', 'z');
        languageMenu.add(0, 6, 0, getString(R.string.de)).setShortcut('5', 'z');
        languageMenu.add(0, 7, 0, getString(R.string.sp)).setShortcut('5', 'z');
        

}

@Override public boolean onPrepareOptionsMenu(Menu menu)
{
    return super.onPrepareOptionsMenu(menu);
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       boolean check=true;

       // Id 2 opens the submenu and falls to default, so false lets the framework handle it.
       switch (item.getItemId())
       {
         case 0:{
              helpView(strHelp);
                }break;

        case 1:{
                    getAbout();
                }break;
        case 3:{
                    langToLoad("en");
                     // Only Bulgarian gets its own help page; every other language uses the
                     // English one.
                     strHelp = "help-en.html";
                }break;
        case 4:{
                    langToLoad("bg");
                    strHelp = "help-bg.html";
                }break;
        case 5:{
                    langToLoad("fr");
                    strHelp = "help-en.html";
                }break;
        case 6:{
                    langToLoad("de");
                    strHelp = "help-en.html";
                }break;
        case 7:{
                    langToLoad("es");
                    strHelp = "help-en.html";
                }break;
        default: check=false;
        }

        return(check);
    }

    private void helpView(String strHelp){

        // The help file name travels as the "help" extra to HelpViewActivity.
        final Intent i = new Intent(this, HelpViewActivity.class);

        i.putExtra("help",strHelp);
        try {
            startActivity(i);
        } catch (NumberFormatException e) {
            System.out.println("Could not parse ");
        }
    }

    private void getAbout() {
        final AboutDialogActivity dialogFragment = AboutDialogActivity.newInstance(
                "Android FileManagerTreeDir Version:" + getVersionName() + " is Coopyright(c),\n" +
                        "Jane Example,\n" +
                        " e-mail: author@mail.example,\n" +
                        "----------------------------------");
        dialogFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Changes the process default locale and the base resources' configuration, then re-reads
     * every visible label by hand, because already inflated views keep their old text. It needs
     * onCreateOptionsMenu to have run, since it reads the menu field.
     */
    private void langToLoad(String languageToLoad)
    {
        final Locale locale = new Locale(languageToLoad); 
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().
          getResources().getDisplayMetrics());
      // Load all string labels into code with respect to selected language.
        menu.getItem(0).setTitle(getString(R.string.help));
        menu.getItem(1).setTitle(getString(R.string.about));
        menu.getItem(2).setTitle(getString(R.string.lang));
        menu.getItem(2).getSubMenu().getItem(0).setTitle(getString(R.string.en));
        menu.getItem(2).getSubMenu().getItem(1).setTitle(getString(R.string.bg));
        menu.getItem(2).getSubMenu().getItem(2).setTitle(getString(R.string.fr));
        menu.getItem(2).getSubMenu().getItem(3).setTitle(getString(R.string.de));
        menu.getItem(2).getSubMenu().getItem(4).setTitle(getString(R.string.sp));
        searchText.setHint(getString(R.string.lblSearchText));
        expandAll.setText(getString(R.string.expand_all_menu));
        collapseAll.setText(getString(R.string.collapse_all_menu));
        // The collapsible button always gets the "disable" text here, whatever the current
        // collapsible state.
        collapsibleMenu.setText(getString(R.string.collapsible_menu_disable));
    }

    private String getVersionName() {
        final PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            // Looks up this app's own package to read versionName for the About text.
            pi = pm.getPackageInfo("net.renreTro.treeview", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi.versionName;
    }

    public void doPositiveClick() {
        return;
    }

    /**
     * Builds the spinner entries and fills filePath in parallel. External storage entries come
     * first, then a label entry at index nExtStore, then secondary storage entries. Example: 3
     * external and 2 secondary entries give arrays of length 6, with the label at index 3 and the
     * secondary ones at 4 and 5. The label entry is always present, so the result is never empty.
     */
    private String[] listFilesInDir () {
        String path;
        int nExtStore = 0;
        int nSecStore = 0;
        File[] files = null;
        path = System.getenv("EXTERNAL_STORAGE")+"/";
        final File dirExt = Environment.getExternalStorageDirectory();
        if (dirExt.isFile() || dirExt.isDirectory()) {
            // everything ok

        files = dirExt.listFiles();
        if (files != null) {
             nExtStore = files.length;
            }
        }
        
        // SECONDARY_STORAGE may be unset; then only the external entries and the label are listed.
        String secStore = System.getenv("SECONDARY_STORAGE");
        File[] secFiles = null;
        if(secStore!=null){
            File dirSec = new File(secStore);
        // check again for real path
            if (dirSec.isFile() || dirSec.isDirectory()) {

                secFiles = dirSec.listFiles();
                if (secFiles != null) {
                nSecStore = secFiles.length;
                    }
                }else if(secStore.lastIndexOf("/")!=-1) {
                    // When the variable does not name an existing file or folder, its parent
                    // folder is listed instead.
                    secStore = (secStore.substring(0, secStore.lastIndexOf("/")));
                    final File dirSecParent = new File(secStore);
                if (dirSecParent.isFile() || dirSecParent.isDirectory()) {

                secFiles = dirSecParent.listFiles();
                if (secFiles != null) {
                nSecStore = secFiles.length;
                    }
                }
            }
        }
        String[] fileNames = new String[nExtStore + nSecStore+1];
        filePath = new String[nExtStore + nSecStore+1];
        for(int i=0;i< nExtStore;i++){
                fileNames[i] = files[i].getName();
                filePath[i] = files[i].getAbsolutePath();
            }
            fileNames[nExtStore] = getString(R.string.secStorage);
            filePath[nExtStore] = getString(R.string.secStorage);
            for(int i=0;i< nSecStore;i++){
                fileNames[nExtStore+i+1] = secFiles[i].getName();
                filePath[nExtStore+i+1] = secFiles[i].getAbsolutePath();
            }
        return(fileNames);
    }

    /**
     * Walks the folder from depth 0, so its direct children get level 1, then rebuilds the tree. A
     * path that is not a readable directory gives a null listing, and the tree then holds only the
     * root row.
     */
    private void setFilesList(String path){
        files = new ArrayList<>();

        final File directory = new File(path);
        File[] file = directory.listFiles();

        recursiveFileFind(file, 0);
        setTreeList(path, directory);
        positionItemId = 0;
        positionID = 0;
    }
    
    private void setTreeList(String path, File directory) {
        // new nodes
        nodeLevels = new int[files.size()+1];
        strNames = new String[files.size()+1];
        strFilesName = new String[files.size()+1];

        nodeCheck = new boolean[files.size()+1];
        String str;
        nodeLevels[0] = 0;
        long size = dirSize(directory);
        String strSize;
        // Below one million bytes the size is shown in KB and above it in MB, using decimal units.
        // Example: 2,500,000 bytes give "2.50MB" and 12,345 bytes give "12.35KB".
        if (size < 1000000) {
            strSize = "UsableSpace:" + df.format(size / 1000.0) + "KB \nModified :" + mDateFormat.format(directory.lastModified());
        } else {
            strSize = "UsableSpace:" + df.format(size / 1000000.0) + "MB \nModified :" + mDateFormat.format(directory.lastModified());
        }
        strNames[0] = 0 + " " + path+"\n"+strSize;
        strFilesName[0] = 0 + " " + path+"\n"+strSize;
        int maxLevel=0;
        nodeCheck[0]=false;
        for(int i=1;i<=files.size();i++) {
            
            str = files.get(i-1);
            strNames[i] = i + " " + files.get(i-1);
            // The depth is the text before the first "/", which works because every absolute path
            // starts with "/". Example: "2/sdcard/a/b\n..." gives level 2.
            nodeLevels[i] = Integer.parseInt(str.substring(0, str.indexOf("/")));
            if(nodeLevels[i]>maxLevel){maxLevel=nodeLevels[i];}            
            nodeCheck[i]=false;
            
            // The label keeps only the last path segment, which still carries the newline and the
            // size and date text after it.
            strFilesName[i]=i+" "+str.substring(str.lastIndexOf("/")+1);

        }
        numberOfLevels = maxLevel+1;
        setTreeView();
    }
    
    private void setTreeView() {

        // sequentiallyAddNextNode takes nodes in depth-first order, and recursiveFileFind adds
        // each folder just before its contents. Node ids equal the array indexes, so
        // getItemIdAtPosition gives back an index into strNames and nodeCheck.
        manager = new InMemoryTreeStateManager<>();
        final TreeBuilder<Long> treeBuilder = new TreeBuilder<>(manager);
        for (int i = 0; i < nodeLevels.length; i++) {
            treeBuilder.sequentiallyAddNextNode((long) i, nodeLevels[i]);
        }
        simpleAdapter = new SimpleStandardAdapter(activity, selected, manager, numberOfLevels, strFilesName, nodeCheck);
        treeView.setAdapter(simpleAdapter);
        treeView.setOnItemClickListener(treeViewOnClickListener); 
        
    }
    
    private void setSpinnerList() {

        String[] fileList;
        fileList = listFilesInDir();

        if(fileList.length!=0) {
            final List<String> spinnerItems;
            spinnerItems = new ArrayList<>(Arrays.asList(fileList));
            // Each spinner row is forced to 45 pixels high, with 12sp black text on a light
            // background.
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, spinnerItems) {
                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent) {
                    final View view = super.getView(position, convertView, parent);
                    final ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = 45;
                    view.setLayoutParams(params);

                    final TextView textview = (TextView) view;
                    textview.setTextSize(12);
                    textview.setBackgroundColor(Color.parseColor("#fffaf0"));
                    textview.setTextColor(Color.parseColor("#000000"));
                    return view;
                }
            };
            spinner.setAdapter(adapter);
        }
    }
    
    /**
     * Adds one entry per file or folder in pre-order, each prefixed by its depth written in
     * decimal. Folders get a "UsableSpace:" figure, which is the recursive total from dirSize, and
     * files get "Size:" from their length. A null listing, as for an unreadable folder, adds
     * nothing.
     */
    public void recursiveFileFind(File[] directoryFiles, int depth){
       
        final String str;
        final int level;
        String strSize;
        level = depth+1;
        str = ""+level;
        if (directoryFiles != null) {
            for (java.io.File file : directoryFiles) {
                final String filePath = file.getAbsolutePath();
                if (file.isDirectory()) {

                    final long size = dirSize(file);
                    if (size < 1000000) {
                        strSize = "UsableSpace:" + df.format(size / 1000.0) + "KB \nModified :" + mDateFormat.format(file.lastModified());
                    } else {
                        strSize = "UsableSpace:" + df.format(size / 1000000.0) + "MB \nModified :" + mDateFormat.format(file.lastModified());
                    }

                    files.add(str + filePath + "\n" + strSize);

                    File[] children = file.listFiles();
                    // Recursing right after the folder's own entry keeps children directly below
                    // their parent, the order TreeBuilder needs.
                    recursiveFileFind(children, level);
                } else {
                    final long size = file.length();

                    if (size < 1000000) {
                        strSize = "Size:" + df.format(size / 1000.0) + "KB \nModified :" + mDateFormat.format(file.lastModified());
                    } else {
                        strSize = "Size:" + df.format(size / 1000000.0) + "MB \nModified :" + mDateFormat.format(file.lastModified());
                    }
                    files.add(str + filePath + "\n" + strSize);
                }
            }
        }
    }
    
     //install apk
    public void installApk(String filename) {
        final File apkfile = new File(filename);
        if (apkfile.exists())
        {
            final Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            startActivity(installIntent);
        }
    }
    
    private void showPdf(String path) {
        final File file = new File(path);
        final int i = file.toString().lastIndexOf('/');
        String fileName = file.toString();
        if (i >= 0) {fileName = file.toString().substring(i + 1);}
        String mimeType;
        // Names ending in "pdf" get the PDF type directly; any other name gets its type from
        // MimeTypeMap by extension, which may be null for an unknown extension.
        if (fileName.endsWith("pdf")) {
            mimeType = "application/pdf";
            } else {
                final String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension); 
            }
        Uri uriPath = Uri.fromFile(file);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("PATH", path);
        intent.putExtra("MIMETYPE", mimeType);
        intent.setType(mimeType);
        intent.setDataAndType(uriPath, mimeType);
        startActivity(intent);
    }
    
    private void showFile(String path) {
        final File file = new File(path);
        final String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension); 
        final Uri uriPath = Uri.fromFile(file);
        PackageManager pm = getPackageManager();
        final Intent viewIntent=new Intent(Intent.ACTION_VIEW);
        final Intent editIntent=new Intent(Intent.ACTION_EDIT);
        viewIntent.setDataAndType(uriPath, mimeType);
        editIntent.setDataAndType(uriPath, mimeType);
        // The chooser is built for ACTION_VIEW, and each resolved activity is added again as an
        // initial intent. Those extra entries show the app label followed by a cyan " (for
        // editing)", so every viewer can appear twice.
        Intent openInChooser = Intent.createChooser(viewIntent, "Open in...");

        final Spannable forEditing =new SpannableString(" (for editing)");
        forEditing.setSpan(new ForegroundColorSpan(Color.CYAN), 0, forEditing.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        List<ResolveInfo> resInfo = pm.queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);

        Intent[] extraIntents = new Intent[resInfo.size()];
        for(int j=0;j<resInfo.size();j++){
            ResolveInfo  ri=resInfo.get(j);
                String packageName=ri.activityInfo.packageName;
                Intent targetIntent=new Intent();

                targetIntent.setComponent(new ComponentName(packageName,
                    ri.activityInfo.name));
                            
                targetIntent.setAction(Intent.ACTION_VIEW);

                targetIntent.setDataAndType(uriPath, mimeType);

                final CharSequence label = TextUtils.concat(ri.loadLabel(pm), forEditing);

                extraIntents[j]=new LabeledIntent(targetIntent, 
                                    packageName, 
                                    label,
                                    ri.icon);
            }
             
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            openInChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setFlags replaces the flags set on the line before, so only the read-grant flag
            // stays on the chooser intent.
            openInChooser.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With no matching activity a toast is shown instead of an empty chooser.
        if (resInfo.isEmpty()) {
            Toast.makeText(context, "No app found to open this file", Toast.LENGTH_SHORT).show();
        }else {
                try{
                    startActivity(openInChooser);
                }
                    catch(Exception e)  {
                        final Toast toast = Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT);   
                        toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
                        toast.show();
                }

            }

    }

 private void createFolder(String path) {
      // Spaces in the typed name become underscores after trimming, so " My Docs " becomes
      // "My_Docs". A blank name creates nothing and shows no toast.
      final String folderPath = path+"/"+folderName.getText().toString().trim().replace(" ", "_");
      if(!folderName.getText().toString().trim().isEmpty()){
        final File folder = new File(folderPath);
        boolean success = true;
        // An existing folder counts as success, so the "created" toast also shows when nothing was
        // made.
        if (!folder.exists()) {
            success = folder.mkdir();
            }
        if (success) {
            final Toast toast = Toast.makeText(context, getString(R.string.dirCreated), Toast.LENGTH_SHORT);   
            toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
            toast.show();
            }else{
            final Toast toast = Toast.makeText(context, getString(R.string.dirFailed), Toast.LENGTH_SHORT);     
            toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
            toast.show();
            }
      }

    }

    private void callDialogNewFolder(){
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.newfoldername_entry, null);
        folderName = textEntryView.findViewById(R.id.folderName);
        radioGroup = textEntryView.findViewById(R.id.myRadioGroup);
        fileText = textEntryView.findViewById(R.id.fileText);
        fileText.setVisibility(View.INVISIBLE);        
        radioRoot = textEntryView.findViewById(R.id.root);
        radioFolder = textEntryView.findViewById(R.id.folder);
        radioFile = textEntryView.findViewById(R.id.file);
        // The starting target is read from whichever radio button the layout has checked; later
        // changes arrive through the listener below.
        if(radioRoot.isChecked()) {radioGroupButton=0;}
        else if(radioFolder.isChecked()) {radioGroupButton=1;}
        else if(radioFile.isChecked()) {radioGroupButton=2;}
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                switch(checkedId){
                case R.id.root:{
                    radioGroupButton=0;
                    fileText.setVisibility(View.INVISIBLE);
                }
                break;
                case R.id.rootSD:{
                    radioGroupButton=3;
                    fileText.setVisibility(View.INVISIBLE);
                }
                break;
                case R.id.folder:{
                    radioGroupButton=1;
                    fileText.setVisibility(View.INVISIBLE);
                }
                break;
                case R.id.file:{
                    radioGroupButton=2;
                    fileText.setVisibility(View.VISIBLE);
                }
                break;
                default:
                }
            }
            });
        
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert
        .setTitle(getString(R.string.lblFolderName))
        .setView(textEntryView)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
         @Override
            public void onClick(DialogInterface dialog, int whichButton) {
           if(folderName.getText().toString().trim().isEmpty()) {
            Toast toast=Toast.makeText(context, getString(R.string.nameIsEmpty), Toast.LENGTH_SHORT);   
               toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
                toast.show();
           }else{
            String str;
            // Each branch reloads the view it changed. Root folders are spinner entries, so cases
            // 0 and 3 rebuild the spinner and select its last entry; folders under a row only need
            // the tree reloaded.
            switch(radioGroupButton){
                case 0:{
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    createFolder(path);
                    setSpinnerList();
                    spinner.setSelection(spinner.getAdapter().getCount() - 1);
                    }
                    break;
                case 1:{
                    if (strNames == null){
                        Toast toast=Toast.makeText(context, getString(R.string.emptyDir), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
                            toast.show();
                            } else {
                                if(strNames[positionID].indexOf("/")!=-1) {
                                str = strNames[positionID].substring(strNames[positionID].indexOf("/"));
                                // Folder and file creation are offered only on directory rows,
                                // which carry "UsableSpace:".
                                str = str.substring(0, str.indexOf("UsableSpace:") - 1);
                                createFolder(str);
                                setFilesList(pathForTreeView);
                                }
                            }
                        }
                        break;
                case 2:{
                        if (strNames == null) {
                            Toast toast=Toast.makeText(context, getString(R.string.emptyDir), Toast.LENGTH_SHORT);   
                                toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
                            toast.show();
                                } else 
                                {
                                if(strNames[positionID].indexOf("/")!=-1) {
                                    str = strNames[positionID].substring(strNames[positionID].indexOf("/"));
                                    str = str.substring(0, str.indexOf("UsableSpace:") - 1);
                                    // The file name is the typed name plus ".txt", and its
                                    // contents come from fileText.
                                    str = str + '/' + folderName.getText().toString().trim().replace(" ", "_") + ".txt";
                                    createFile(fileText.getText().toString().trim(), str);
                                    setFilesList(pathForTreeView);
                                }
                          }
                        }
                        break;
                case 3:{
                    String secStore = System.getenv("SECONDARY_STORAGE");
                    if(secStore==null) {
                        final Toast toast=Toast.makeText(context, getString(R.string.secStorageProblem), Toast.LENGTH_SHORT);   
                            toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
                        toast.show();
                            } else
                            {
                            final File dir = new File(secStore);
                        //check if dir, if not check again and set path
                        if (!dir.isDirectory()) {
                            if(secStore.lastIndexOf("/")!=-1) {
                                secStore = (secStore.substring(0, secStore.lastIndexOf("/")));
                                File parentDir = new File(secStore);
                                // When the secondary path is not a directory, the first entry of
                                // its parent folder is used as the place to create the folder.
                                secStore = parentDir.listFiles()[0].getPath().trim();
                            }    
                        }
                        createFolder(secStore);
                        setSpinnerList();
                        spinner.setSelection(spinner.getAdapter().getCount() - 1);
                    }
                }
                    break;
                default:
            }

            }
         }
        
        })
        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
         @Override
            public void onClick(DialogInterface dialog, int whichButton) {
         }
        });

        alert.show();

    }

    private void createFile(String strText, String strPathTo){
    //write to File
        // false means any existing file is overwritten rather than appended to.
        try (final FileOutputStream fOut = new FileOutputStream(strPathTo,false);
                final OutputStreamWriter osw = new OutputStreamWriter(fOut)) {
                        
            // Write the string to the file
            osw.write(strText);
            osw.flush();
                   
        } catch (IOException ioe) {
            Toast toast = Toast.makeText(context, ioe.getMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
            toast.show();
        }
    }

    public void deleteDirectoryOrFiles(){
    
        // Every checked row is deleted, whether it is a file or a folder. Row 0 is the listed
        // folder itself, so checking it removes the whole folder.
        for(int i=0;i<nodeCheck.length;i++) {
            if(nodeCheck[i]){
                String str = strNames[i].substring(strNames[i].indexOf("/"));
                if (str.contains("Size:")) {
                    str = str.substring(0, str.indexOf("Size:") - 1);
                } else {
                    str = str.substring(0, str.indexOf("UsableSpace:") - 1).replace("\n", "");
                }
                
                File folder=new File(str);
                deleteDirectory(folder);
            
            }
        
            } 
        setSpinnerList();
        setFilesList(pathForTreeView);
        // Trash stays disabled until the next row tap turns it on again.
        trash.setEnabled(false);
        final Toast toast = Toast.makeText(context, getString(R.string.delete), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
        toast.show();

    }

    /**
     * Removes a file, or empties a folder depth first and then removes it. The result reports only
     * whether the final delete of the given path succeeded, so a failure on a child shows only as
     * the folder delete failing. A path that does not exist returns false.
     */
    public static boolean deleteDirectory(File path) {
    	boolean deleted;
   
    if(path.exists() && path.isFile()) {
        deleted = path.delete();

    	}else {
    	if(path.exists() && path.isDirectory()) {
    
        final File[] files = path.listFiles();
        for(int i=0; i<files.length; i++) {
            if(files[i].isDirectory()) {
                deleteDirectory(files[i]);
                }else{
                files[i].delete();
                }
            }

    	}
    	deleted = path.delete();
    	}
        return(deleted);
    
    }

    private void callDialogTrash(String path){
        final View textEntryView = LayoutInflater.from(this).inflate(R.layout.deletefolder, null);
        
        // The path is kept in a hidden field; deletion itself uses the checked rows, not this
        // argument.
        folderDeleteName = textEntryView.findViewById(R.id.folderName);
        folderDeleteName.setText(path);
        folderDeleteName.setVisibility(View.INVISIBLE);

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert
        .setTitle(getString(R.string.lblTrash))
        .setView(textEntryView)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
         @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteDirectoryOrFiles();
         }
        })
        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
         @Override
            public void onClick(DialogInterface dialog, int whichButton) {
         }
        });
        alert.show();

    }
    
    /**
     * Checks a row only when its full string contains strWhere, the tapped folder's path, and its
     * short label contains the search text; every other row is unchecked. Example: searching "log"
     * under "/sdcard/a" checks "/sdcard/a/x/log.txt" but not "/sdcard/b/log.txt". An empty search
     * unchecks every row.
     */
    private void searchText(String strSearch, String strWhere) {
        for(int i=0;i<nodeLevels.length;i++) {
            if(strNames[i].contains(strWhere)){
                if(!strSearch.isEmpty() && strFilesName[i].contains(strSearch)) {
                    nodeCheck[i]=true;
                } else {
                        nodeCheck[i]=false;
                    }
            } else{
                nodeCheck[i]=false;
            }
        
            }
    }

    //Copy a directory from one location to another
    public static void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation)
        throws IOException {

        // Folders are created with mkdir, which makes one level, so the target's parent must
        // already exist. Files are then copied entry by entry.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }
            String[] children = sourceLocation.list();
            // The loop bound comes from a second listing, so children and the bound describe the
            // same folder only if it does not change between the two calls.
            for (int i=0; i<sourceLocation.listFiles().length;i++) {
                copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]), 
                        new File(targetLocation, children[i]));
            }
               
        } else {

            // Copies in 1 KB chunks until read reports end of stream. try-with-resources closes
            // both streams even when a read or write throws.
            try (InputStream in = new FileInputStream(sourceLocation);
                    OutputStream out = new FileOutputStream(targetLocation)) {

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            
           }
    }

    /**
     * Opens one chooser per file; a missing or unreadable file is skipped without a message.
     */
    private void sendEmail(String str) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"files@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,  "subject here");
        emailIntent.putExtra(Intent.EXTRA_TEXT,  "body text");
        File file = new File(str);
        if (!file.exists() || !file.canRead()) {
            return;
        }
        final Uri uri = Uri.fromFile(file);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(emailIntent, "Pick an Email provider"));
       
        }

    private void callDialogRename(String path) {
        final View textEntryView = LayoutInflater.from(this).inflate(R.layout.renamefolder, null);
        
        String str = path.substring(path.lastIndexOf("/")+1);
        final String oldName = path;
        folderName = textEntryView.findViewById(R.id.folderName);
        folderName.setText(str);        
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert
        .setTitle(getString(R.string.lblNewName))
        .setView(textEntryView)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
         @Override
            public void onClick(DialogInterface dialog, int whichButton) {
           // The parent keeps its trailing "/" so the new name can be appended directly. Example:
           // "/sdcard/a/old.txt" renamed to "new.txt" gives "/sdcard/a/new.txt".
           String parentDir = oldName.substring(0, oldName.lastIndexOf("/")+1).trim();
            String path = parentDir+folderName.getText().toString().trim();
            renameFile(oldName, path);
            // An item directly under the external storage root is a spinner entry, so the spinner
            // is rebuilt and reselected at spinnerIndex; otherwise only the tree is reloaded.
            if(parentDir.contentEquals(
			Environment.getExternalStorageDirectory().toString().trim()+"/")){
                    setSpinnerList();
                        spinner.setSelection(spinnerIndex);
                } else {
                    setFilesList(pathForTreeView);
                    }
         }
        
        })
        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
         @Override
            public void onClick(DialogInterface dialog, int whichButton) {
         }
        });
        alert.show();

    }

    private void renameFile(String oldName, String newName){
        final File from = new File(oldName);
        final File to = new File(newName);
        // The boolean from renameTo is not checked, so a failed rename shows no message.
        from.renameTo(to);
        
    }

    public String doHelpString() {
        // Matches on the default locale's country code, not its language, and only "BG" picks a
        // page other than the English one.
        String strLocale = Locale.getDefault().getCountry();
        String strLang = "help-en.html";
        if(strLocale.contains("US")) strLang = "help-en.html";
        else if(strLocale.contains("BG")) strLang = "help-bg.html";
        else if(strLocale.contains("FR")) strLang = "help-en.html";
        else if(strLocale.contains("DE")) strLang = "help-en.html";
        else if(strLocale.contains("ES")) strLang = "help-en.html";
        return(strLang);
    }
    
    /**
     * Sums file lengths recursively over the whole subtree. When the listing is null, as for a
     * plain file or an unreadable folder, the entry's own length is used; a missing path gives 0.
     */
    private static long dirSize(File dir) {
        if (dir.exists()) {
            long result;
            final File[] fileList = dir.listFiles();
            if (fileList != null) {
                result = 0;
                for (int i = 0; i < fileList.length; i++) {
                    // Recursive call if it's a directory
                    if (fileList[i].isDirectory()) {
                        result += dirSize(fileList[i]);
                        } else {
                        // Sum the file size in bytes
                        result += fileList[i].length();
                    }
                }
                } else {
                result = dir.length();
                }
            return result;
        }
        return 0;
    }

    View.OnClickListener buttonInstall = new View.OnClickListener() { 
    @Override
        public void onClick(View v) {
            // Parses the tapped row's path; the open branch below replaces it with each checked
            // path, so only search uses it.
            String path = strNames[positionID].substring(strNames[positionID].indexOf("/"));
            if (path.contains("Size:")) {
                path = path.substring(0, path.indexOf("Size:") - 1);
            } else {
                path = path.substring(0, path.indexOf("UsableSpace:") - 1);
            }
            if(isInstall) {
                fromArea();
                // Every checked row is opened in turn, each with its own chooser.
                for(int j=0;j<copyFromArea.length;j++) {
                    path=copyFromArea[j];
                    showFile(path);
                }
            } else if(isSearch) {
                String strSearch = searchText.getText().toString().trim();                
                searchText(strSearch, path);
                // The adapter is rebuilt so the new check flags from searchText are drawn.
                setTreeView();
                setInvisible();
            }
        }
    };

    View.OnClickListener buttonNewFolder = new View.OnClickListener() { 
        @Override
        public void onClick(View v) {
            if(isNewFolder) {
                callDialogNewFolder();
                final Toast toast = Toast.makeText(context, getString(R.string.lblFolderName), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
                toast.show();
            }else if(isSend) {
                // Sends every checked row, then returns right after the toast.
                fromArea();
                for(int j=0;j<copyFromArea.length;j++) {
                    sendEmail(copyFromArea[j]);
                    }
                final Toast toast=Toast.makeText(context, getString(R.string.send), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
                toast.show();
                return;
            }
        }
    };

    View.OnClickListener buttonTrash = new View.OnClickListener() { 
        @Override
        public void onClick(View v) {
            // The empty argument only fills the hidden field; the dialog's OK deletes the checked
            // rows.
            callDialogTrash("");            
        }
    };

    View.OnClickListener buttonRename = new View.OnClickListener() { 
        @Override
        public void onClick(View v) {
            final Toast toast = Toast.makeText(context, getString(R.string.rename), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
            toast.show();
            String path = strNames[positionID].substring(strNames[positionID].indexOf("/"));
            if (path.contains("Size:")) {
                path = path.substring(0, path.indexOf("Size:") - 1);
            } else {
                path = path.substring(0, path.indexOf("UsableSpace:") - 1);
            }
            callDialogRename(path);
        }
    };

    View.OnClickListener buttonCopy = new View.OnClickListener() { 
        @Override
        public void onClick(View v) {
            // Paste uses copyFromArea, which fromArea fills from the checked rows, not this single
            // path.
            copyFrom = strNames[positionID].substring(strNames[positionID].indexOf("/"));           
            if(copyFrom.contains("Size:")){
                copyFrom = copyFrom.substring(0,copyFrom.indexOf("Size:")-1);
            }else{
                copyFrom = copyFrom.substring(0,copyFrom.indexOf("UsableSpace:")-1);
            }            
            // Paste stays hidden until a folder row is tapped while isCopy or isCut is set.
            paste.setVisibility(View.INVISIBLE);
            final Toast toast = Toast.makeText(context, getString(R.string.copy), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
            toast.show();
            isCopy=true;
            isCut=false;
            fromArea();
           }
    };

    View.OnClickListener buttonCut = new View.OnClickListener() { 
        @Override
        public void onClick(View v) {
            copyFrom= strNames[positionID].substring(strNames[positionID].indexOf("/"));           
            if(copyFrom.contains("Size:")){
                copyFrom = copyFrom.substring(0,copyFrom.indexOf("Size:")-1);
            }else{
                copyFrom = copyFrom.substring(0,copyFrom.indexOf("UsableSpace:")-1);
            }   
            final Toast toast = Toast.makeText(context, getString(R.string.cut), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
            toast.show();
            isCut=true;isCopy=false;
            paste.setVisibility(View.INVISIBLE);
            // Fills copyFromArea from the checked rows the same way fromArea does.
            int iCountChecked = 0;
            int j = 0;        
                for(int i=0;i<nodeCheck.length;i++) {
                    if(nodeCheck[i]) {iCountChecked++;}
                }
            copyFromArea = new String[iCountChecked];
            if(iCountChecked>0){
                for(int i=0;i<nodeCheck.length;i++) {
                    if(nodeCheck[i]) {
                        copyFrom= strNames[i].substring(strNames[i].indexOf("/"));
                        if(copyFrom.contains("Size:")){
                            copyFrom = copyFrom.substring(0,copyFrom.indexOf("Size:")-1);
                        }else{
                            copyFrom = copyFrom.substring(0,copyFrom.indexOf("UsableSpace:")-1);
                        }
                        copyFromArea[j] = copyFrom;
                        j++;
                    }
                }
               }
            }
    };

    View.OnClickListener buttonPaste = new View.OnClickListener() { 
    @Override
        public void onClick(View v) {
            // Paste needs a folder row as its target; a file row has no "UsableSpace:" marker.
            pasteTo= strNames[positionID].substring(strNames[positionID].indexOf("/"));           
            // Paste is offered only on directory rows, which carry "UsableSpace:".
            final int usableSpaceIndex = pasteTo.indexOf("UsableSpace:");
            pasteTo = pasteTo.substring(0,usableSpaceIndex-1);
            // Removes any "\nU" left over from the marker cut before the sources are pasted.
            pasteTo = pasteTo.replace("\nU", "");
            for(int i=0;i<copyFromArea.length;i++) {
                copyFrom=copyFromArea[i];
                copyFromTo(copyFrom);
            }
            paste.setEnabled(false);
            paste.setVisibility(View.INVISIBLE);
        setInvisible();
            final Toast toast = Toast.makeText(context, getString(R.string.paste), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
            toast.show();
        }
    };

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
    @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            // the first call comes from the initial selection and is skipped
            if(spinnerInitialized) {
                expandAll.setVisibility(View.VISIBLE);
                collapseAll.setVisibility(View.VISIBLE);
                collapsibleMenu.setVisibility(View.VISIBLE);
                spinnerIndex = parent.getSelectedItemPosition();
                pathForTreeView = filePath[spinnerIndex];
                // The label entry between the two storage groups is not a folder, so selecting it
                // loads nothing.
                if(!pathForTreeView.contains(getString(R.string.secStorage))) {
                    setFilesList(pathForTreeView);
                    setInvisible();
                 }
            }
            spinnerInitialized = true;
        
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
    
        }
    };

    View.OnClickListener buttonExpandAll = new View.OnClickListener() {
    @Override
    public void onClick(View arg0) {
            // strNames is assigned only in setTreeList, so null means no folder has been loaded
            // yet and manager is still null.
            if(strNames == null){
                    Toast toast=Toast.makeText(context, getString(R.string.emptyDir), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
                toast.show();
            }   else {manager.expandEverythingBelow(null);}
        }
    };

    View.OnClickListener buttonCollapseAll = new View.OnClickListener() {
    @Override
    public void onClick(View arg0) {
            // Same guard as expand all, for the same reason.
            if(strNames == null){
                Toast toast=Toast.makeText(context, getString(R.string.emptyDir), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
                toast.show();
            }else{
                manager.collapseChildren(null);
            }
        }
    };

    View.OnClickListener buttonCollapsibleMenu = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
            // Same guard again; collapsible is flipped only when a tree exists.
            if(strNames == null){
                Toast toast=Toast.makeText(context, getString(R.string.emptyDir), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP|Gravity.LEFT, 100, 100);
                toast.show();
            }else{
                setCollapsible(!collapsible);
            }
        }
    };

    AdapterView.OnItemClickListener treeViewOnClickListener = new AdapterView.OnItemClickListener() {
    @Override
        public void onItemClick(AdapterView<?> parent, View view, int positionItem, long id) {
            positionItemId = positionItem;
            // Item ids are the node ids given to TreeBuilder, so this is an index into strNames
            // and nodeCheck.
            positionID = (int) treeView.getItemIdAtPosition(positionItem);
            // The view's hovered state works as the toggle. A second tap on a checked row unchecks
            // it and restores the grey background.
            if(view.isHovered()){
                view.setHovered(false);
                view.setBackgroundColor(Color.parseColor("#e8e8e8"));
                nodeCheck[positionID]=false;

            } else {
                view.setHovered(true);
                view.setBackgroundColor(Color.BLUE);
                nodeCheck[positionID]=true;
            }
            trash.setEnabled(true);
            String path = strNames[positionID].substring(strNames[positionID].indexOf("/"));
            int usableSpaceIndex = path.indexOf("UsableSpace:");
            // Only folder rows have the marker cut off here; a file row keeps its "\nSize:..."
            // suffix, so isDirectory is false for it and it is treated as a file.
            if (usableSpaceIndex>1){
                path = path.substring(0,usableSpaceIndex-1).replace("\n", "");
            }
            //check if file or dir
                File file = new File(path);
                boolean dir = file.isDirectory();
                // A directory counts as a folder: paste and search are enabled for it. Anything else
                // counts as a file: send and open/install are enabled instead.
                if (dir) {
                    // The non-short-circuit | gives the same result here as ||.
                    if (isCopy | isCut) {
                        paste.setEnabled(true);
                        paste.setVisibility(View.VISIBLE);
                    }
                    isNewFolder = true;
                    isSend=false;
                    newFolder.setImageResource(R.drawable.newfolder);
                    install.setImageResource(R.drawable.search);
                    isInstall=false;
                    isSearch=true;
                } else {
                    paste.setVisibility(View.INVISIBLE);
                    isSend=true;
                    isNewFolder = false;
                    newFolder.setImageResource(R.drawable.send);
                    install.setImageResource(R.drawable.install);
                    isInstall=true;
                    isSearch=false;
                }
                trash.setVisibility(View.VISIBLE);
                copy.setVisibility(View.VISIBLE);
                cut.setVisibility(View.VISIBLE);
                newFolder.setVisibility(View.VISIBLE);
                install.setVisibility(View.VISIBLE);

                rename.setVisibility(View.VISIBLE);

            }
    };

    /**
     * SIMPLE and FANCY are the values saved with the instance state under "treeType".
     */
    private enum TreeType implements Serializable {
        SIMPLE, FANCY
    }
    
}
