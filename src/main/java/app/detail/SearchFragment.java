/*
 * Runs a TV search screen: an on-screen keyboard grid, in pinyin or zhuyin and in full or T9
 * layout, builds a query that drives paged movie results in a four-column grid. Key clicks flow
 * through KeyListener into handleKeyInput, which updates the typed text and the shared
 * currentKind, then sends message 5 so ResultHandler restarts the load through VodTaskManager;
 * results come back as message 3 and refill MovieSearchAdapter. D-pad moves between the mode
 * buttons, key grid and result grid by blocking focus in one region and re-enabling it in another,
 * with the final focus step posted to run later. Every listener holds an owner reference that
 * onExDestroy clears, and each callback returns early once it is null.
 */
package app.detail;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.vellanex.MainActivity;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.qtv.vod.R;

import java.util.List;
import java.util.Locale;

import app.search.KeyAdapter;
import app.search.MovieRefreshTask;
import app.search.MovieSearchAdapter;
import app.ui.popup.KeyItemDecoration;
import app.ui.popup.MainMovieItemDecoration;
import app.ui.popup.T9Window;
import app.vod.VodTaskManager;
import base.BaseFragment;
import app.listener.ItemEventListener;
import app.util.EventBus;
import app.util.RegionChecker;

public class SearchFragment extends BaseFragment {
    public static final String TAG = SearchFragment.class.getSimpleName();
    public TextView inputText;
    /**
     * Romanized form of the typed keys; when non-empty it becomes currentKind's name, otherwise
     * defaultKindName is used. Cleared on every input mode change.
     */
    public StringBuilder inputBuffer;
    public SuperTextView pinyinButton;
    public SuperTextView zhuyinButton;
    public SuperTextView fullKeyButton;
    public SuperTextView t9KeyButton;
    /**
     * Shows the labels of the pressed keys; its text, not inputBuffer, is what goes to
     * VodTaskManager as the search string.
     */
    public EditText inputEdit;

    public String[] pinyinKeys;
    public String[] zhuyinKeys;
    /**
     * Indexed by the key position reported by the grid, giving the pinyin appended to inputBuffer
     * when a key is pressed in zhuyin mode.
     */
    public String[] zhuyinToPinyinKeys;

    /**
     * Horizontal padding of the key grid, picked by refreshInputMode for the six-column full
     * layout or the three-column T9 layout.
     */
    public int paddingLeftFull;
    public int paddingRightFull;
    public int paddingLeftT9;
    public int paddingRightT9;

    public T9Window t9Window;

    public AppAdapter appAdapter;
    /**
     * Kind passed to every load; pid and kid stay -1 and its name tracks the typed text, falling
     * back to defaultKindName.
     */
    public VODKind currentKind;
    /**
     * 0 pinyin, 1 zhuyin, 2 no on-screen keyboard (edit text only); persisted in AppAdapter under
     * type_input_key.
     */
    public int inputType;
    /**
     * 0 full keyboard, any other value T9 keypad; persisted under type_key_key.
     */
    public int keyType;
    public GridLayoutManager keyLayoutManager;
    public KeyItemDecoration keyItemDecoration;

    public FrameLayout keyRvRoot;
    public RecyclerView keyList;
    public KeyAdapter keyAdapter;
    public KeyListener keyItemListener;

    public FrameLayout moviesRoot;
    public TextView pageText;
    public RecyclerView movieList;
    public MovieSearchAdapter movieAdapter;
    public MovieListener movieItemListener;

    /**
     * Receives load results and UI requests by message code; see handleMessage.
     */
    public ResultHandler resultHandler;
    public View rootView;
    public String defaultKindName;
    public LinearLayout keyboardRoot;
    public LinearLayout inputRoot;
    public KeyClickListener clickListener;
    public KeyPressListener keyPressListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyItemDecoration = new KeyItemDecoration(getContext());

        appAdapter = AppAdapter.getInstance();
        Resources resources = getResources();
        pinyinKeys = resources.getStringArray(R.array.pinyin_key_full);
        zhuyinKeys = resources.getStringArray(R.array.zhuyin_key_full);
        zhuyinToPinyinKeys = resources.getStringArray(R.array.zhuyin2pinyin_arr);

        // Starts at six columns; refreshInputMode resets the span count for whichever layout is
        // chosen.
        keyLayoutManager = new GridLayoutManager(getActivity(), 6);
        clickListener = new KeyClickListener(this);
        keyPressListener = new KeyPressListener(this);

        paddingLeftFull = (int) resources.getDimension(R.dimen.search_key_rv_paddingLeft_full);
        paddingLeftT9 = (int) resources.getDimension(R.dimen.search_key_rv_paddingLeft_t9);
        paddingRightFull = (int) resources.getDimension(R.dimen.search_key_rv_paddingRight_full);
        paddingRightT9 = (int) resources.getDimension(R.dimen.search_key_rv_paddingRight_t9);

        keyItemListener = new KeyListener(this);
        movieItemListener = new MovieListener(this);
        inputBuffer = new StringBuilder();
        resultHandler = new ResultHandler(this);

        // Initial kind used for the first load sent from onCreateView before anything is typed.
        currentKind = new VODKind();
        defaultKindName = getString(R.string.hot_search);
        currentKind.setName(defaultKindName);
        currentKind.setPid(-1);
        currentKind.setKid(-1);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Views are inflated and wired only once; later calls return the kept rootView, so
        // listeners and decorations are not added twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vod_search_layout, container, false);

            keyRvRoot = rootView.findViewById(R.id.search_key_rv_root_v);
            keyList = rootView.findViewById(R.id.search_key_rv);
            pinyinButton = rootView.findViewById(R.id.search_pinyin_v);
            zhuyinButton = rootView.findViewById(R.id.search_zhuyin_v);
            fullKeyButton = rootView.findViewById(R.id.search_fullkey_v);
            t9KeyButton = rootView.findViewById(R.id.search_t9key_v);
            keyboardRoot = rootView.findViewById(R.id.search_key_root_v);
            inputEdit = rootView.findViewById(R.id.search_input_v);
            inputRoot = rootView.findViewById(R.id.search_input_root_v);
            inputText = rootView.findViewById(R.id.search_input_text_v);
            pageText = rootView.findViewById(R.id.search_movies_page_v);
            moviesRoot = rootView.findViewById(R.id.search_movies_root_v);
            movieList = rootView.findViewById(R.id.search_content_list);

            // A missing preference reads as -1. An unset input type comes from the region: country
            // "tw" gives zhuyin (1), anything else, including no locale, gives pinyin (0). An
            // unset key type means the full keyboard.
            inputType = appAdapter.getInt(getString(R.string.type_input_key));
            keyType = appAdapter.getInt(getString(R.string.type_key_key));
            if (inputType == -1) {
                Locale locale = RegionChecker.getLocale();
                String country = locale == null ? "unknown" : locale.getCountry();
                inputType = country.equalsIgnoreCase("tw") ? 1 : 0;
                MLog.d(TAG, String.format("language = %s", country));
            }
            if (keyType == -1) {
                keyType = 0;
            }

            keyList.setLayoutManager(keyLayoutManager);
            keyList.addItemDecoration(keyItemDecoration);
            keyAdapter = new KeyAdapter(keyList);
            keyAdapter.addRvItemListener(keyItemListener);
            keyList.setAdapter(keyAdapter);

            // MovieListener reads the adapter's own spanCount for its edge checks rather than this
            // layout manager.
            movieList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            movieList.addItemDecoration(new MainMovieItemDecoration(getContext()));
            movieAdapter = new MovieSearchAdapter(movieList);
            movieAdapter.addRvItemListener(movieItemListener);
            movieList.setAdapter(movieAdapter);

            // Starts the first load of currentKind through ResultHandler's message 5 before any
            // key is typed.
            Utils.sendMsg(resultHandler, 5);
            pinyinButton.setOnClickListener(clickListener);
            zhuyinButton.setOnClickListener(clickListener);
            fullKeyButton.setOnClickListener(clickListener);
            t9KeyButton.setOnClickListener(clickListener);

            fullKeyButton.setOnKeyListener(keyPressListener);
            t9KeyButton.setOnKeyListener(keyPressListener);
            // Fills the key grid for the restored mode and focuses the matching language button.
            refreshInputMode(true);
        }
        return rootView;
    }

    /**
     * Applies inputType and keyType to the buttons and key grid, and always clears the typed text
     * and buffer. The span count doubles as the layout marker: 6 for full, 3 for T9, 0 to hide the
     * keyboard. For example inputType 1 with keyType 1 loads zhuyin_key_t9, keeps 3 columns and
     * applies the T9 padding. requestFocus moves focus to the active language button.
     */
    public final void refreshInputMode(boolean requestFocus) {
        int spanCount = 3;
        SuperTextView focusButton = null;
        String[] keyDatas = null;
        switch (inputType) {
            case 0: {
                focusButton = pinyinButton;
                pinyinButton.setShowState(true);
                zhuyinButton.setShowState(false);
                if (keyType == 0) {
                    keyDatas = pinyinKeys;
                    fullKeyButton.setShowState(true);
                    t9KeyButton.setShowState(false);
                    spanCount = 6;
                } else {
                    // T9 layouts are read from resources on each switch, while the full layouts
                    // were cached in onCreate.
                    keyDatas = getResources().getStringArray(R.array.pinyin_key_t9);
                    fullKeyButton.setShowState(false);
                    t9KeyButton.setShowState(true);
                }
            }
            break;
            case 1: {
                focusButton = zhuyinButton;
                pinyinButton.setShowState(false);
                zhuyinButton.setShowState(true);
                if (keyType == 0) {
                    keyDatas = zhuyinKeys;
                    fullKeyButton.setShowState(true);
                    t9KeyButton.setShowState(false);
                    spanCount = 6;
                } else {
                    keyDatas = getResources().getStringArray(R.array.zhuyin_key_t9);
                    fullKeyButton.setShowState(false);
                    t9KeyButton.setShowState(true);
                }
            }
            break;
            // Mode 2 leaves focusButton and keyDatas null and uses span 0 to hide the keyboard.
            case 2: {
                pinyinButton.setShowState(false);
                zhuyinButton.setShowState(false);
                spanCount = 0;
            }
            break;
            // An unknown input type keeps six columns with null key data, so the grid shows zero
            // keys.
            default: {
                spanCount = 6;
            }
            break;
        }

        inputEdit.setText("");
        inputBuffer.setLength(0);
        // Without a keyboard the edit text takes focus directly, and the mode is not saved.
        if (spanCount == 0) {
            keyboardRoot.setVisibility(View.INVISIBLE);
            keyRvRoot.setVisibility(View.INVISIBLE);
            RegionChecker.setViewFocus(inputEdit, true, true);
        } else {
            // With a keyboard shown, a focusable edit text is made unfocusable, leaving D-pad
            // focus to the buttons and keys.
            if (inputEdit.isFocusable()) {
                RegionChecker.setViewFocus(inputEdit, false, false);
            }

            // Six columns means the full keyboard, otherwise the T9 keypad
            boolean isFullKey = (spanCount == 6);
            keyItemDecoration.fullKeyMode = isFullKey;
            if (isFullKey) {
                keyList.setPadding(paddingLeftFull, 0, paddingRightFull, 0);
            } else {
                keyList.setPadding(paddingLeftT9, 0, paddingRightT9, 0);
            }
            // Saved only on this branch, so a later start restores only keyboard modes.
            appAdapter.saveInt(getString(R.string.type_input_key), inputType);
            appAdapter.saveInt(getString(R.string.type_key_key), keyType);

            keyboardRoot.setVisibility(View.VISIBLE);
            keyRvRoot.setVisibility(View.VISIBLE);
            keyLayoutManager.setSpanCount(spanCount);
            // keys, fullKeyMode and itemCount are set directly on the adapter and take effect with
            // notifyDataSetChanged.
            keyAdapter.keys = keyDatas;
            keyAdapter.fullKeyMode = isFullKey;
            keyAdapter.itemCount = keyDatas != null ? keyDatas.length : 0;
            keyAdapter.notifyDataSetChanged();
            if (requestFocus) {
                RegionChecker.setViewFocus(focusButton, true, true);
            }
        }
    }

    /**
     * Applies one key from the grid. "del" removes the last character and "empty" clears
     * everything, both returning early when nothing is typed. A key longer than one character is a
     * T9 group and opens the popup instead of typing. A single character is shown in the edit text
     * while the entry at the same position in pinyinKeys or zhuyinToPinyinKeys is added to
     * inputBuffer. Any change then renames currentKind, resets its cached page total and asks
     * ResultHandler to reload.
     */
    public final void handleKeyInput(View keyView, String key, int position) {
        String keyChar = "";
        int keyLength = key.length();
        if (key.equals("del")) {
            int length = inputBuffer.length();
            if (length == 0) {
                return;
            }
            int endIndex = length - 1;
            inputEdit.getText().delete(endIndex, length);
            inputBuffer.setLength(endIndex);
        } else if (key.equals("empty")) {
            if (inputBuffer.length() == 0) {
                return;
            }
            inputBuffer.setLength(0);
            inputEdit.setText("");
        } else {
            if (keyLength > 1) {
                if (t9Window == null) {
                    t9Window = new T9Window(this);
                }
                // Fill the popup with one letter per slot and clear the remaining slots
                if (!TextUtils.isEmpty(key)) {
                    // Newlines only separate letters on the label; for example a label "ab\nc"
                    // fills slots 0 to 2 with a, b and c, and the loop below blanks slots 3 and 4.
                    String letters = key.replaceAll("\n", "");
                    int letterCount = letters.length();
                    int index;
                    for (index = 0; index < letterCount; index++) {
                        t9Window.keyViews[index].setText(String.valueOf(letters.charAt(index)));
                    }
                    for (; index < 5; index++) {
                        t9Window.keyViews[index].setText("");
                    }
                }
                // The popup is reset to its default background and placed at the key's screen
                // position shifted by the window's left and top offsets.
                t9Window.rootView.setBackgroundResource(R.drawable.bg_t9_default);
                int[] location = new int[2];
                keyView.getLocationOnScreen(location);
                t9Window.popupWindow.showAtLocation(keyView, Gravity.NO_GRAVITY,
                        location[0] - t9Window.leftOffset, location[1] - t9Window.topOffset);
                return;
            }
            // In any other input type nothing is added to the buffer; only the edit text changes.
            if (inputType == 0) {
                keyChar = pinyinKeys[position];
                inputBuffer.append(keyChar);
            } else if (inputType == 1) {
                keyChar = zhuyinToPinyinKeys[position];
                inputBuffer.append(keyChar);
            }
            inputEdit.getText().append(key);
        }

        // Empty input falls back to the default kind name; the page total cached on the kind from
        // the previous search is cleared.
        String kindName = inputBuffer.length() == 0 ? defaultKindName : inputBuffer.toString();
        currentKind.setName(kindName);
        currentKind.setCachePageTotalNum(0);
        // Message 5 cancels any running loads before starting a new one, so each key press
        // replaces the previous search.
        Utils.sendMsg(resultHandler, 5, 200);
    }

    /**
     * Handles focus, D-pad and clicks on the result grid: tracks the focused item, hands focus
     * back to the key grid from the first column, and asks for another page when moving down below
     * the first row or up from the first row.
     */
    public static final class MovieListener implements ItemEventListener {
        // Last D-pad key that triggered a page load; reset when results arrive
        public int lastKey;
        public SearchFragment owner;

        public MovieListener(SearchFragment owner) {
            this.lastKey = -1;
            this.owner = owner;
        }

        @Override
        public void onItemSelected(int position) {
            if (owner == null)
                return;
            owner.movieAdapter.focusedPosition = position;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (owner == null)
                return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    int spanCount = owner.movieAdapter.spanCount;
                    // Only the first column leaves the grid; with 4 columns, positions 0, 4 and 8
                    // go left to the keys, while the rest move within the grid.
                    if ((position % spanCount) != 0) {
                        return;
                    }
                    // The movie region loses its border, focus and descendant focus before the key
                    // region gets it, so the result grid cannot take focus back.
                    owner.movieAdapter.setFocusBorderVisibility(false);
                    MovieSearchAdapter.MovieViewHolder focusedHolder = owner.movieAdapter.focusedHolder;
                    if (focusedHolder != null) {
                        focusedHolder.updateFocusState(owner.movieAdapter, false);
                    }
                    RegionChecker.setViewFocus(owner.moviesRoot, false, false);
                    RegionChecker.setViewFocus(owner.movieList, false, false);
                    owner.moviesRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    RegionChecker.setViewFocus(owner.keyRvRoot, true, false);
                    RegionChecker.setViewFocus(owner.keyList, true, true);
                    // Focusing key 0 is posted, letting the current key event finish before the
                    // key grid re-allows descendant focus.
                    owner.keyList.post(new FocusRunnable(this));
                }
                break;
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    int spanCount = owner.movieAdapter.spanCount;
                    int itemCount = owner.movieAdapter.itemCount;
                    // Loads on DOWN from any row below the first, or from any position when all
                    // items fit in one row, such as 4 columns with 3 items. lastKey then blocks a
                    // second DOWN load until message 3 resets it.
                    if ((position >= spanCount || spanCount >= itemCount)
                            && lastKey != KeyEvent.KEYCODE_DPAD_DOWN){
                        VodTaskManager.getInstance().startScanMovies(owner.currentKind, owner.getContext(), false, false, owner.resultHandler, owner.inputType, owner.inputEdit.getText().toString());
                        lastKey = keyCode;
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_UP: {
                    int spanCount = owner.movieAdapter.spanCount;
                    // Only the first row triggers an UP load, and repeated UP presses are ignored
                    // until results arrive.
                    if (position < spanCount && lastKey != KeyEvent.KEYCODE_DPAD_UP) {
                        VodTaskManager.getInstance().startScanMovies(owner.currentKind, owner.getContext(), true, false, owner.resultHandler, owner.inputType, owner.inputEdit.getText().toString());
                        lastKey = keyCode;
                    }
                }
                break;
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if (owner == null)
                return;

            VODMovie movie = null;
            try {
                // An out-of-range position or a null list is caught and leaves movie null, so the
                // click is ignored.
                movie = owner.movieAdapter.movies.get(position);
            } catch (Exception e) {
            }
            if (movie != null) {
                FragmentActivity activity = owner.getActivity();
                // The detail screen opens only when the fragment is hosted by MainActivity.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).changeFragment(DetailFragment.newInstance(owner.getContext(), movie));
                }
            }
        }
    }

    /**
     * Handles the key grid: records the focused key, moves focus up to the input row from the
     * first row or right to the results from the last column, and types the focused key on click.
     */
    public static final class KeyListener implements ItemEventListener {
        public SearchFragment owner;

        public KeyListener(SearchFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onItemSelected(int position) {
            if (owner == null)
                return;

            owner.keyAdapter.focusedPosition = position;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (owner == null)
                return;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    int spanCount = owner.keyLayoutManager.getSpanCount();
                    // From the first row only, the key region is blocked and the input row
                    // re-enabled; the last focus step is posted as ContentFocusTask.
                    if (position < spanCount) {
                        RegionChecker.setViewFocus(owner.keyRvRoot, false, false);
                        RegionChecker.setViewFocus(owner.keyList, false, false);
                        owner.keyRvRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        owner.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        RegionChecker.setViewFocus(owner.inputRoot, true, false);
                        owner.keyboardRoot.post(new ContentFocusTask(this));
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    int spanCount = owner.keyLayoutManager.getSpanCount();
                    // Last column or last key: six columns accept positions 5, 11 and so on, and a
                    // three-column grid of 10 keys also accepts position 9, since 9 + 1 equals the
                    // count.
                    if ((position + 1) % spanCount == 0 || (position + 1) == owner.keyAdapter.itemCount) {
                        // With no results there is nothing to move to, so focus stays on the key.
                        if (owner.movieAdapter.itemCount <= 0) {
                            return;
                        }
                        owner.movieAdapter.setFocusBorderVisibility(true);
                        RegionChecker.setViewFocus(owner.keyRvRoot, false, false);
                        RegionChecker.setViewFocus(owner.keyList, false, false);
                        owner.keyRvRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        RegionChecker.setViewFocus(owner.moviesRoot, true, false);
                        // Mirrors MovieListener's LEFT path in the other direction, with the focus
                        // border made visible first and the final focus posted.
                        owner.movieList.post(new SearchResultFocusTask(this));
                    }
                }
                break;
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if (owner == null)
                return;

            String key = "";
            try {
                // The key text comes from focusedPosition set by onItemSelected; an out-of-range
                // index or a null key array leaves key empty.
                key = owner.keyAdapter.keys[owner.keyAdapter.focusedPosition];
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("", "");
            }
            owner.handleKeyInput(view, key, position);
        }
    }

    /**
     * Created in onCreate with the no-argument Handler constructor, so messages run on that
     * thread's looper. Codes: 3 delivers results, 5 reloads, 6 shows a toast, 14 dismisses the T9
     * popup.
     */
    public static final class ResultHandler extends Handler {
        public SearchFragment owner;

        public ResultHandler(SearchFragment owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner == null)
                return;

            switch (msg.what) {
                case 3: {
                    Bundle data = msg.getData();
                    if (data != null && owner.movieAdapter != null) {
                        MovieSearchAdapter adapter = owner.movieAdapter;
                        List<VODMovie> movies = data.getParcelableArrayList(owner.getString(R.string.load_datas));
                        // The old list is emptied and detached before the new one is set, and the
                        // item count is recomputed from the new list, zero when it is null.
                        List<VODMovie> oldMovies = adapter.movies;
                        if (oldMovies != null) {
                            oldMovies.clear();
                            adapter.movies = null;
                        }
                        adapter.movies = movies;
                        adapter.itemCount = movies != null ? movies.size() : 0;
                        adapter.notifyDataSetChanged();
                        // MovieRefreshTask is posted on the list, so it runs after this message
                        // has finished.
                        adapter.recyclerView.post(new MovieRefreshTask(adapter));
                        int kindInfoColor = Color.parseColor("#1478fb");
                        String kindInfo = data.getString(owner.getString(R.string.kind_info_key));
                        int index = kindInfo.indexOf("(");
                        // End of the search text inside the kind info, or -1 when nothing was typed
                        int nameLength = owner.inputBuffer.length() == 0 ? -1 : owner.currentKind.getName().length() + 1;
                        // Colors the typed name only when its end index falls after the bracket
                        // and inside the text; name "ab" gives end 3, and info "(ab) 20" has "("
                        // at 0, so characters 1 to 3, "ab", turn blue.
                        if (index >= 0 && nameLength > index && nameLength < kindInfo.length()) {
                            SpannableString ss = new SpannableString(kindInfo);
                            ForegroundColorSpan span = new ForegroundColorSpan(kindInfoColor);
                            ss.setSpan(span, index+1, nameLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            owner.inputText.setText(ss);
                        } else {
                            owner.inputText.setText(kindInfo);
                        }
                        String pageInfo = data.getString(owner.getString(R.string.page_info_key));
                        owner.pageText.setText(pageInfo);
                    }
                    // Runs even without data, re-enabling page loads from the result grid.
                    owner.movieItemListener.lastKey = -1;
                }
                break;
                case 5: {
                    VodTaskManager manager = VodTaskManager.getInstance();
                    // Both running tasks are cancelled first, so only the new load reports back
                    // for the current text.
                    manager.cancelInitKindMovies();
                    manager.cancelScanServerMovies();
                    manager.initKindMovies(owner.currentKind, owner.getContext(),
                            owner.resultHandler, owner.inputType, owner.inputEdit.getText().toString());
                }
                break;
                case 6: {
                    Bundle data = msg.getData();
                    if (data != null) {
                        String info = data.getString(owner.getString(R.string.info_key));
                        int[] params = data.getIntArray(owner.getString(R.string.toast_params_key));
                        int length = params == null ? 0 : params.length;
                        // The toast is shown only when exactly four int parameters came with the
                        // message.
                        if (length == 4) {
                            RegionChecker.showToast(owner.getActivity(), info, params[0], params[1], params[2], params[3]);
                        }
                    }
                }
                break;
                case 14: {
                    // The popup exists only after the first T9 group key press.
                    if (owner.t9Window != null) {
                        owner.t9Window.popupWindow.dismiss();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the result region allows descendant focus and holds at least one result, a
        // DispatchRunnable with code 7 is posted on it.
        if (moviesRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            int count = movieAdapter == null ? 0 : movieAdapter.itemCount;
            if (count > 0) {
                moviesRoot.post(new DispatchRunnable(this, 7));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onExDestroy() {
        super.onExDestroy();
        // The view is kept for reuse while the fragment lives, so its handler and listeners are
        // released only here. Clearing owner on every callback object makes late callbacks return
        // early instead of touching released views.
        EventBus.getInstance().unregister(this);
        // Pending loads are cancelled before the handler that receives their results is released.
        VodTaskManager.getInstance().cancelInitKindMovies();
        VodTaskManager.getInstance().cancelScanServerMovies();
        // The T9 popup is dismissed and every reference between the window, its key listener and
        // this fragment is cut.
        if (t9Window != null) {
            t9Window.popupWindow.dismiss();
            T9Window.T9KeyListener keyHandler = t9Window.keyListener;
            if (keyHandler != null) {
                keyHandler.owner = null;
                t9Window.keyListener = null;
            }
            t9Window.fragment = null;
            t9Window.keyViews = null;
            t9Window.rootView = null;
            t9Window.popupWindow = null;
            t9Window = null;
        }

        if (resultHandler != null) {
            resultHandler.owner = null;
            // Queued messages, such as a pending reload, are dropped along with the owner link.
            resultHandler.removeCallbacksAndMessages(null);
            resultHandler = null;
        }

        if (clickListener != null) {
            clickListener.owner = null;
            clickListener = null;
        }

        if (keyPressListener != null) {
            keyPressListener.owner = null;
            keyPressListener = null;
        }
    }

    /**
     * Switches mode from the four mode buttons; clicking the already active mode does nothing, so
     * typed text is not cleared. Focus stays on the clicked button because refreshInputMode gets
     * false.
     */
    public static final class KeyClickListener implements View.OnClickListener {
        public SearchFragment owner;

        public KeyClickListener(SearchFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            if (owner == null)
                return;

            switch (view.getId()) {
                case R.id.search_pinyin_v: {
                    if (owner.inputType != 0) {
                        owner.inputType = 0;
                        owner.refreshInputMode(false);
                    }
                }
                break;
                case R.id.search_zhuyin_v: {
                    if (owner.inputType != 1) {
                        owner.inputType = 1;
                        owner.refreshInputMode(false);
                    }
                }
                break;
                case R.id.search_fullkey_v: {
                    if (owner.keyType != 0) {
                        owner.keyType = 0;
                        owner.refreshInputMode(false);
                    }
                }
                break;
                case R.id.search_t9key_v: {
                    if (owner.keyType != 1) {
                        owner.keyType = 1;
                        owner.refreshInputMode(false);
                    }
                }
                break;
            }
        }
    }

    /**
     * Moves focus from the full or T9 button down into the key grid on a DPAD_DOWN key-down. It
     * always returns false, leaving the event to the view's normal handling.
     */
    public static final class KeyPressListener implements View.OnKeyListener {
        public SearchFragment owner;

        public KeyPressListener(SearchFragment owner) {
            this.owner = owner;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (owner == null)
                return false;
            if (keyEvent.getAction() == KeyEvent.ACTION_UP)
                return false;
            if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN)
                return false;

            switch (view.getId()) {
                case R.id.search_fullkey_v:
                case R.id.search_t9key_v: {
                    // Both button regions are blocked before the key region is enabled; the posted
                    // task then re-allows descendants and focuses key 0, as FocusRunnable does.
                    RegionChecker.setViewFocus(owner.inputRoot, false, false);
                    RegionChecker.setViewFocus(owner.keyboardRoot, false, false);
                    owner.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    owner.keyboardRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    RegionChecker.setViewFocus(owner.keyRvRoot, true, false);
                    RegionChecker.setViewFocus(owner.keyList, true, true);
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            owner.keyRvRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            owner.keyAdapter.focusPosition(0);
                        }
                    };
                    owner.keyList.post(task);
                }
            }
            return false;
        }
    }
}
