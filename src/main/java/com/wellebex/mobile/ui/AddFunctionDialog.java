/*
 * Full-width dialog for browsing a tree of function elements, adding or removing functions from
 * the user's selection on a ScrollGrid, and searching the tree by label. Each row is an inflated
 * view tagged with its Element. The listener attached to a row depends on whether the element is a
 * folder, a selected function, a fixed static function or an unselected one. Folder clicks, the
 * back button and search all rebuild the same LinearLayout through addItem, and currentElement
 * records the folder on screen. Closing with back at the top level, with done or with the back key
 * refreshes and saves the grid before the dialog is dismissed.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.util.FunctionItem2;

import java.util.ArrayList;

public class AddFunctionDialog extends Dialog {

    /**
     * Holds one row per listed element; it is cleared and refilled on every navigation and every
     * search.
     */
    private LinearLayout list;

    private Button doneButton;

    private Button backButton;

    private TextView titleView;

    private EditText searchInput;

    private Button searchButton;

    /**
     * Receives additions and removals, and is refreshed and saved when the dialog closes.
     */
    private ScrollGrid grid = null;

    private Context context;

    /**
     * The user's selected functions; a menu id found here marks a row as selected.
     */
    private ArrayList<FunctionItem2> menuItems = null;

    /**
     * Menu ids of fixed functions; such rows show as selected, but clicking one only opens an
     * explanatory alert.
     */
    private ArrayList<String> staticfunctionid = null;

    /**
     * Click guard: handlers run only while this is true, set it false while they work and back to
     * true at the end.
     */
    private boolean busy = true;

    /**
     * Function tree the rows come from; when it is null, populate lists nothing and back closes
     * the dialog.
     */
    private Document document = null;

    /**
     * Folder whose children are listed; a search started at the root sets it to null so that back
     * returns to the root listing.
     */
    private Element currentElement;


    /**
     * setCancelable(false) leaves the back key to onKeyDown. The layout must be set before the
     * views are looked up, and populate runs last, once list exists.
     */
    public AddFunctionDialog(Context context, ScrollGrid grid,ArrayList<String> staticfunctionid, ArrayList<FunctionItem2> menuitems,Document document) {
        super(context, R.style.Open_dialog);
        setCancelable(false);
        this.context = context;
        this.grid = grid;
        this.menuItems = menuitems;
        this.staticfunctionid = staticfunctionid;
        this.document = document;
        if(document != null){
            currentElement = this.document.documentElement;
        }
        setContentView(R.layout.destseldialog);
        list = (LinearLayout)findViewById(R.id.desksellist);
        doneButton = (Button) findViewById(R.id.deskseldone);
        doneButton.setOnClickListener(new NavigationClickListener());
        backButton = (Button) findViewById(R.id.deskselback);
        backButton.setOnClickListener(new NavigationClickListener());
        titleView = (TextView) findViewById(R.id.deskseltitle);
        searchInput = (EditText) findViewById(R.id.desklistinput);
        searchButton = (Button) findViewById(R.id.desklistsearch);
        searchButton.setOnClickListener(new NavigationClickListener());
        //填充布局
        populate();
    }

    /**
     * Lists the element children of the first "hsml" element; does nothing unless grid, menuItems,
     * staticfunctionid and document are all non-null.
     */
    private void populate() {
        if(grid != null && menuItems != null && staticfunctionid != null && document != null){
            Element hsml = document.getFirstElementByTagName("hsml");
            if(hsml != null){
                ArrayList<Node> childNodes = hsml.getChildNodes();
                if(childNodes != null){
                    for(Node node : childNodes){
                        // Only nodes with nodeType 1 are cast to Element and listed; any other
                        // node is skipped.
                        if(node.nodeType == 1){
                            Element ele = (Element) node;
                            addItem(ele);
                        }
                    }
                }
            }
        }


    }

    /**
     * Builds one row for an element and appends it to list; an element without a non-empty menuid
     * attribute gets no row at all.
     */
    private void addItem(Element ele) {
        String attribute = ele.getAttribute("menuid");
        if (attribute != null && attribute.length() > 0) {
            // Inflated against list so it gets its layout params, but not attached, so it is added
            // only once fully set up at the end.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.desklistitem,list,false);
            // The tag carries the element to whichever click listener is attached below.
            view.setTag(ele);
            //检测是不是文件夹、静态的功能、用户选择的，用户未选择的
            ArrayList<Node> childNodes = ele.getChildNodes();
            // Any child node makes the row a folder, whose click opens it instead of toggling it.
            if(childNodes.size() > 0){
                TextView seledmark = (TextView) view.findViewById(R.id.desklistselmark);
                seledmark.setBackgroundResource(R.drawable.desksellistpar);
                view.setOnClickListener(new FolderClickListener());
            }else{
                // A selected id is checked before the static list, so a static id that is also in
                // menuItems toggles like any other function.
                if( isSelected(attribute)){
                    //该功能为用户选择的
                    TextView seledmark = (TextView) view.findViewById(R.id.desklistselmark);
                    seledmark.setBackgroundResource(R.drawable.deskselseled);
                    view.setOnClickListener(new FunctionItemClickListener());
                }else{
                    //静态或者用户未选择的
                    if(staticfunctionid.contains(attribute)){
                        //静态的功能
                        TextView seledmark = (TextView) view.findViewById(R.id.desklistselmark);
                        seledmark.setBackgroundResource(R.drawable.deskselseled);
                        view.setOnClickListener(new StaticFunctionClickListener());
                    }else{
                        //未选择的功能
                        view.setOnClickListener(new FunctionItemClickListener());
                    }
                }
            }

            // A missing value attribute sets the label to an empty string.
            String label = ele.getAttribute("value");
            TextView labeltxt = (TextView) view.findViewById(R.id.desklistlabel);
            if(label != null){
                labeltxt.setText(label);
            }else{
                labeltxt.setText("");
            }
            // The icon is the drawable named by img up to its first dot, e.g. "transfer.png" looks
            // up drawable "transfer"; with no dot, or no such drawable (id 0), the layout's own
            // icon stays.
            String img = ele.getAttribute("img");
            if(img != null){
                int pointIndex = img.indexOf(".");
                if (pointIndex != -1) {
                    String imgName = img.substring(0,pointIndex);
                    int imgResId = getContext().getResources().getIdentifier(imgName, "drawable", getContext().getPackageName());
                    if(imgResId != 0){
                        TextView imgTxt = (TextView) view.findViewById(R.id.desklisticon);
                        imgTxt.setBackgroundResource(imgResId);
                    }
                }
            }
            list.addView(view);

        }



    }

    /**
     * Linear scan of menuItems by menu id; items with a null id are skipped, and a null menuid
     * never matches. It is called again on every function click, so it reflects whatever the grid
     * calls have left in menuItems.
     */
    public boolean isSelected(String menuid){
        boolean flag = false;
        //如果menuid在menuItems中，返回true
        for(FunctionItem2 item : menuItems){
            if(item.getMenuId() != null && item.getMenuId().equals(menuid)){
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Re-arms the click guard each time the dialog starts.
     */
    @Override
    public void onStart() {
        busy = true;
        super.onStart();
    }

    /**
     * Adjusts the window's layout params before the given layout is inflated.
     */
    @Override
    public void setContentView(int layoutResID) {

        ViewGroup.LayoutParams attributes = getWindow().getAttributes();

        sizeToScreen(attributes);

        super.setContentView(layoutResID);
    }

    /**
     * Sets the width to the display's pixel width, read through the browser's window manager (e.g.
     * 1080 on a 1080-pixel-wide display), and the height to MATCH_PARENT.
     */
    private void sizeToScreen(ViewGroup.LayoutParams attributes) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = AppStarter.browser.getWindowManager();

        windowManager.getDefaultDisplay().getMetrics(metrics);

        Window window = getWindow();

        Rect frame = new Rect();

        window.getDecorView().getWindowVisibleDisplayFrame(frame);

        int windowWidth = metrics.widthPixels;
        int windowHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        attributes.height = windowHeight;
        attributes.width = windowWidth;
    }

    /**
     * Opens a folder: it replaces the rows with the folder's element children and makes the folder
     * currentElement, so back later returns to its parent.
     */
    private class FolderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if(busy){
                busy = false;
                Object obj = view.getTag();
                if(obj != null && obj instanceof Element){
                    //设置按钮为父类的按钮，并设置标题为文件夹的标题，然后添加子类按钮到列表中
                    list.removeAllViews();
                    Element ele = (Element) obj;
                    currentElement = ele;
                    String parvalue = ele.getAttribute("value");
                    // The title falls back to the addfavourite string when the folder has no
                    // label.
                    if(parvalue != null && parvalue.length() > 0){
                        titleView.setText(parvalue);
                    }else{
                        titleView.setText(R.string.addfavourite);
                    }
                    for(Node node : ele.getChildNodes()){
                        if(node.nodeType == 1){
                            Element element = (Element) node;
                            addItem(element);
                        }
                    }
                }
                busy = true;
            }
        }
    }

    /**
     * Toggles a function row between selected and unselected by asking the grid to delete or add
     * it, then swaps the mark to match.
     */
    private class FunctionItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if(busy){
                busy = false;
                Object obj = view.getTag();
                if(obj != null && obj instanceof Element){
                    Element ele = (Element) obj;
                    String menuid = ele.getAttribute("menuid");
                    // Selection is read from menuItems at click time, not from the mark, so a
                    // second click reverses the first only if the grid's call updated that list.
                    if(isSelected(menuid)){
                        //如果已经选中，那么点击删除功能,并且设置为未选择状态
                        grid.dialogDelete(menuid);
                        TextView tv = (TextView) view.findViewById(R.id.desklistselmark);
                        tv.setBackgroundResource(R.drawable.destselno);
                    }else{
                        //未选择状态下，需要选择功能，并且设置为已选择状态
                        grid.dialogAddSelection(new FunctionItem2(menuid, ele.getAttribute("img"), ele
                                .getAttribute("value"), ele.getAttribute("onclick")));
                        TextView tv = (TextView) view.findViewById(R.id.desklistselmark);
                        tv.setBackgroundResource(R.drawable.deskselseled);
                    }
                }
                busy = true;
            }
        }
    }

    /**
     * Fixed functions cannot be changed here; clicking one only shows an alert whose OK button
     * closes it.
     */
    class StaticFunctionClickListener implements View.OnClickListener {

        private StaticFunctionClickListener() {
        }

        @Override
        public void onClick(View arg0) {
            if(busy){
                busy = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                //set title
                builder.setTitle(R.string.alertPromptTitle);
                //set message
                builder.setMessage(R.string.staticfunction);
                builder.setPositiveButton(R.string.btnOk,new AddFunctionStaticOkListener(this));
                AlertDialog dialog = builder.create();
                dialog.show();
                // show does not block, so the guard is re-armed while the alert is still open.
                busy = true;
            }
        }
    }
    /**
     * One handler type serves back, done and search, which are told apart by comparing the clicked
     * view with the stored buttons.
     */
    class NavigationClickListener implements View.OnClickListener {

        private NavigationClickListener() {
        }

        @Override
        public void onClick(View view) {
            if(busy){
                busy = false;
                // Back climbs one level while not at the root; at the root, or with no document,
                // it saves and closes the same way as done.
                if(view == backButton){
                    //那么需要判断当前列表的文件夹，如果是收藏夹，那么直接关闭窗口
                    if(document != null && currentElement != document.documentElement){
                        //当前的节点不是收藏夹，那么需要布局返回到父类的列表数据处
                        if(currentElement != null){
                            // Going up re-lists the parent's element children; if there is no
                            // parent element, nothing changes.
                            Element parElement = (Element) currentElement.getParentElement();
                            if(parElement != null){
                                list.removeAllViews();
                                //父类节点需要为取父类的文件夹中的数据
                                for(Node node : parElement.getChildNodes()){
                                    if(node.nodeType == 1){
                                        Element element = (Element) node;
                                        //构建列表项
                                        addItem(element);
                                    }
                                }
                                String parvalue = parElement.getAttribute("value");
                                if(parvalue != null && parvalue.length() > 0){
                                    titleView.setText(parvalue);
                                }else{
                                    titleView.setText(R.string.addfavourite);
                                }
                                currentElement = parElement;
                            }
                        }else{
                            //后退到最初的目录
                            currentElement = document.documentElement;
                            // currentElement is null only after a search begun at the root, so
                            // back from those search results rebuilds the root listing here.
                            if(currentElement != null){
                                //父类节点需要为取父类的文件夹中的数据
                                list.removeAllViews();
                                for(Node node : currentElement.getChildNodes()){
                                    if(node.nodeType == 1){
                                        Element element = (Element) node;
                                        //构建列表项
                                        addItem(element);
                                    }
                                }
                                titleView.setText(R.string.addfavourite);
                            }
                        }

                    }else{
                        // The grid is refreshed and its changes saved before the list is cleared
                        // and the dialog closed; done and the back key run the same sequence.
                        if(grid != null){
                            grid.dialogRefresh();
                            grid.savechange();
                        }
                        if(list != null){
                            list.removeAllViews();
                        }
                        dismissSafely();
                    }

                }else if(view == doneButton){
                    if(grid != null){
                        grid.dialogRefresh();
                        grid.savechange();
                    }
                    if(list != null){
                        list.removeAllViews();
                    }
                    dismissSafely();
                }else if(view == searchButton){
                    //对用用户查询的数据进行查找
                    Editable editable = searchInput.getText();
                    // Trimming only decides whether to search; findByValue matches the untrimmed
                    // text, so " pay" matches only labels that contain the leading space.
                    if(editable != null && editable.toString().trim().length() > 0){
                        //可以进行查找数据
                        ArrayList<Element> arrayList = findByValue(editable.toString());
                        // Results can include folders and elements without a menuid; addItem skips
                        // the latter, so a non-empty result can still show fewer rows, or none.
                        if(arrayList.size() > 0){
                            //重置树结构
                            if(currentElement == document.documentElement){
                                // Only a search from the root clears currentElement; from inside a
                                // folder it stays set, and back then goes to that folder's parent.
                                currentElement = null;
                            }
                            titleView.setText(R.string.searchfavourite);
                            list.removeAllViews();
                            for(Element element : arrayList){
                                addItem(element);
                            }
                            arrayList.clear();
                        }else{
                            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                                    getContext());
                            //set title
                            alertBuilder.setTitle(R.string.alertPromptTitle);
                            //set message
                            alertBuilder.setMessage(R.string.searchnoresult);
                            alertBuilder.setPositiveButton(R.string.btnOk,new FavouriteSearchOkListener(this));
                            AlertDialog alertDialog = alertBuilder.create();
                            alertDialog.show();
                        }
                    }else{
                        Toast.makeText(getContext(),R.string.keywordsearch,Toast.LENGTH_LONG).show();
                    }
                }
                busy = true;
            }
        }
    }

    /**
     * The back key saves the grid and closes the dialog like done, and consumes the event; other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(grid != null){
                grid.dialogRefresh();
                grid.savechange();
            }
            if(list != null){
                list.removeAllViews();
            }
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Case-sensitive substring match on the value attribute across every node of the document, in
     * getAllNodes order; an element with an empty or missing value never matches, and a null
     * document gives an empty list.
     */
    private ArrayList<Element> findByValue(String content){
        ArrayList<Element> arrayList = new ArrayList<Element>();
        if(document != null){
            ArrayList<Node> allNodes = document.getAllNodes();
            for(Node node : allNodes){
                if(node.nodeType == 1){
                    Element ele = (Element) node;
                    String value = ele.getAttribute("value");
                    if(value != null && value.length() > 0){
                        if(value.contains(content)){
                            arrayList.add(ele);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Hides the soft keyboard from the focused view's window first; if no focused view has a
     * window token, the keyboard is left alone.
     */
    private void dismissSafely() {
        try {
            final View focused = getCurrentFocus();
            if (focused != null && focused.getWindowToken() != null) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (final Exception e) {}

        dismiss(); //Dismiss even if hiding the keyboard failed

    }
}
