/*
 * Provides an on-screen Devanagari keyboard, built from buttons in the fragment's own layout, that
 * types into a search field while the system soft keyboard is kept hidden. onCreateView wires 32
 * character keys plus space, back, change, done and number keys, sizes them from the screen width
 * and starts on the consonant set. Each key shows a string as its text and carries the same string
 * as its tag, and clicking it appends that tag to the field. The change and number keys swap among
 * three 32-entry sets, using their own tags to record which set comes next. Touching the field
 * shows the custom keys, and a text watcher moves the cursor and mirrors the text into a notice
 * view.
 */
package keyboard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirafen.editor.image.AppUtils;
import com.write.status.gujarati.edior.free.R;

import views.KeyboardButton;

public class SearchKeyboardFragment extends Fragment implements
        View.OnTouchListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * These are static so that hideKeyboardLayouts() can reach them without an instance. Like
     * searchEditText, they hold the widgets from the latest onCreateView().
     */
    private static LinearLayout topKeysLayout;
    private static LinearLayout keyboardLayout;
    private View rootView;
    public static EditText searchEditText;
    private TextView notifyView;

    // list of keys for easy access
    private KeyboardButton keys[] = new KeyboardButton[32];

    // key to add space
    private KeyboardButton spaceKey;
    // key to delete a character
    private KeyboardButton backKey;
    // key to switch between the letter sets
    private KeyboardButton changeKey;
    // key to insert a new line
    private KeyboardButton doneKey;
    // key to show numbers/symbols
    private KeyboardButton numKey;

    /**
     * Gate for appendKey() and deleteChar(): both do nothing until the field gains focus or a
     * character key is clicked. A back press on a freshly created view leaves the text unchanged.
     */
    private boolean typing = false;

    // used to show available consonants and reset key tags
    private String upperTag = "upper";

    // used to show available alternate letters and reset key tags
    private String lowerTag = "lower";

    // needed to enable/disable keyboard functionality
    boolean keyboardEnabled = true;

    // screen width
    private int screenWidth;
    /**
     * Width given to each key by the layout methods, one tenth of screenWidth truncated. Both 1080
     * and 1085 give 108.
     */
    private int keyWidth;

    // hindi letters
    private String consonants[] = { "क", "ख", "ग", "घ", "ङ", "च", "छ", "ज", "झ",
            "ञ", "ट", "ठ", "ड", "ढ", "ण", "त", "थ", "द", "ध", "न", "ा", "ि", "ी",
            "ु", "ू", "े", "ै", "ो", "ँ", "ं", "अ", "इ" };

    /**
     * Each of the three sets holds exactly 32 entries, one per keys[] slot by index. The show and
     * set loops index keys by the set's length, so a longer set would throw
     * ArrayIndexOutOfBoundsException.
     */
    private String otherLetters[] = { "प", "फ", "ब", "भ", "म", "य", "र", "ल",
            "व", "श", "ष", "स", "ह", "व", "ह", "ब", "भ", "य", "फ", "इ", "आ",
            "ई", "उ", "ऋ", "ए", "ऐ", "ओ", "औ", "श्र", "क्ष", "ऊ", "ऋ" };

    // hindi numbers and symbols
    private String symbols[] = { "१", "२", "३", "४", "५", "६", "७", "८", "९", "०",
            "!", ")", "'", "#", "$", "%", "&", "*", "?", "/", "+", "-", "@", "(",
            "\"", "_", "=", "]", "[", "<", ">", "|" };

    // remove a character from the search field when back key is pressed
    private void deleteChar(View keyView) {
        // Removes one char from the end by rebuilding the text, so "अब" becomes "अ". A key value
        // such as "क्ष" is three chars and takes three presses. Null or empty text is left alone.
        if (typing) {
            Editable search = searchEditText.getText();
            if (search == null || search.length() <= 0)
                return;
            searchEditText.setText("");
            searchEditText.append(search.subSequence(0, search.length() - 1));
        }
    }

    // add key body typed to the search edit box
    private void appendKey(View keyView) {
        if (typing) {
            // The tag, not the displayed text, is what gets typed, and a view without a tag
            // appends nothing.
            String letter = (String) keyView.getTag();
            if (letter != null)
                searchEditText.append(letter);
        }
    }

    // cycle back/forth between showing consonants and other letters
    private void showAltLetters() {
        // Made visible again because showSymbols() mode hides it.
        changeKey.setVisibility(View.VISIBLE);
        for (int i = 0; i < otherLetters.length; i++)
            keys[i].setText(otherLetters[i]);
        // upperTag makes the next change press return to the consonants.
        changeKey.setTag(upperTag);
        numKey.setText("12#");
    }

    /**
     * Must run after showAltLetters(), which sets only the displayed text. Resetting numKey's tag
     * to "num" makes the next number press open the symbols.
     */
    private void setAltLetterTags() {
        for (int i = 0; i < otherLetters.length; i++)
            keys[i].setTag(otherLetters[i]);
        numKey.setTag("num");
    }

    // shows consonant letters when keyboard is brought up
    private void showConsonants() {
        changeKey.setVisibility(View.VISIBLE);
        for (int i = 0; i < consonants.length; i++)
            keys[i].setText(consonants[i]);
        // setConsonantTags() overwrites this with "num", so the two must run in this order. The
        // reverse would leave "12#", which matches neither branch in onClick().
        numKey.setTag("12#");
    }

    private void setConsonantTags() {
        for (int i = 0; i < consonants.length; i++)
            keys[i].setTag(consonants[i]);
        // lowerTag makes the next change press switch to the alternate letters.
        changeKey.setTag(lowerTag);
        numKey.setTag("num");
    }

    // show numbers and symbols
    private void showSymbols() {
        for (int i = 0; i < symbols.length; i++)
            keys[i].setText(symbols[i]);
        // setSymbolTags() gives numKey the matching "ABC" tag, so the next number press goes back
        // to letters.
        numKey.setText("ABC");
    }

    private void setSymbolTags() {
        for (int i = 0; i < symbols.length; i++)
            keys[i].setTag(symbols[i]);
        numKey.setTag("ABC");
    }

    // collapse keyboard
    public static void hideKeyboardLayouts() {
        // Uses the static layouts, so this only works while a view made by onCreateView() is there.
        topKeysLayout.setVisibility(View.INVISIBLE);
        keyboardLayout.setVisibility(View.INVISIBLE);
    }

    // show keyboard
    private void showKeyboardLayouts() {
        topKeysLayout.setVisibility(View.VISIBLE);
        keyboardLayout.setVisibility(View.VISIBLE);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Blank means empty or whitespace-only after trim(). Such text puts the cursor at 0,
            // and any other text puts it at the end.
            if (AppUtils.isNotBlank(s.toString().trim())) {
                searchEditText.setSelection(s.toString().length());
            } else {
                searchEditText.setSelection(0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (AppUtils.isNotBlank(s.toString().trim())) {
                searchEditText.setSelection(s.toString().length());
            } else {
                searchEditText.setSelection(0);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // notifyView stays visible in both branches, and only its text changes: it shows the
            // field's text, or is emptied when that text is blank. Exceptions are printed and
            // swallowed so that a change to the field is never interrupted.
            try {
                if (AppUtils.isNotBlank(s.toString().trim())) {
                    notifyView.setVisibility(View.VISIBLE);
                    notifyView.setText(s);
                } else {
                    notifyView.setText("");
                    notifyView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void hideSoftInput() {
        // close the on-screen keyboard
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the fragment attached, since getActivity() is dereferenced. It hides any soft
        // keyboard open for the field's window.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    private void layoutBottomRow() {
        // The space key spans four key widths, so a 1080-wide screen gives 4 × 108 = 432. The
        // remaining keys take one width each.
        keyWidth = screenWidth / 10;
        spaceKey.setSize(keyWidth * 4, 50);
        keys[29].setSize(keyWidth, 50);
        keys[30].setSize(keyWidth, 50);
        keys[31].setSize(keyWidth, 50);
        numKey.setSize(keyWidth, 50);
        doneKey.setSize(keyWidth, 50);
        changeKey.setSize(keyWidth, 50);

        changeKey.setBackgroundResource(R.drawable.change);
        doneKey.setBackgroundResource(R.drawable.ic_enter);
    }

    private void layoutMiddleRow() {
        // Recomputed in each layout method, so the methods can run in any order once findKeys()
        // has set screenWidth.
        keyWidth = screenWidth / 10;
        keys[16].setSize(keyWidth, 50);
        keys[22].setSize(keyWidth, 50);
        keys[4].setSize(keyWidth, 50);
        keys[17].setSize(keyWidth, 50);
        keys[19].setSize(keyWidth, 50);
        keys[24].setSize(keyWidth, 50);
        keys[20].setSize(keyWidth, 50);
        keys[8].setSize(keyWidth, 50);
        keys[14].setSize(keyWidth, 50);
        keys[15].setSize(keyWidth, 50);
    }

    private void findKeys() {
        // Width of the default display, set here before any layout method derives keyWidth from
        // it.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();

        // Each id must name a KeyboardButton in R.layout.search. A missing id leaves a null slot,
        // and the listener loop below then throws NullPointerException.
        keys[0] = (KeyboardButton) rootView.findViewById(R.id.xQ);
        keys[1] = (KeyboardButton) rootView.findViewById(R.id.xW);
        keys[2] = (KeyboardButton) rootView.findViewById(R.id.xE);
        keys[3] = (KeyboardButton) rootView.findViewById(R.id.xR);
        keys[4] = (KeyboardButton) rootView.findViewById(R.id.xT);
        keys[5] = (KeyboardButton) rootView.findViewById(R.id.xY);
        keys[6] = (KeyboardButton) rootView.findViewById(R.id.xU);
        keys[7] = (KeyboardButton) rootView.findViewById(R.id.xI);
        keys[8] = (KeyboardButton) rootView.findViewById(R.id.xO);
        keys[9] = (KeyboardButton) rootView.findViewById(R.id.xP);
        keys[10] = (KeyboardButton) rootView.findViewById(R.id.xL);
        keys[11] = (KeyboardButton) rootView.findViewById(R.id.xA);
        keys[12] = (KeyboardButton) rootView.findViewById(R.id.xS);
        keys[13] = (KeyboardButton) rootView.findViewById(R.id.xD);
        keys[14] = (KeyboardButton) rootView.findViewById(R.id.xF);
        keys[15] = (KeyboardButton) rootView.findViewById(R.id.xG);
        keys[16] = (KeyboardButton) rootView.findViewById(R.id.xH);
        keys[17] = (KeyboardButton) rootView.findViewById(R.id.xJ);
        keys[18] = (KeyboardButton) rootView.findViewById(R.id.xK);
        keys[19] = (KeyboardButton) rootView.findViewById(R.id.xS1);
        keys[20] = (KeyboardButton) rootView.findViewById(R.id.xS2);
        keys[21] = (KeyboardButton) rootView.findViewById(R.id.xZ);
        keys[22] = (KeyboardButton) rootView.findViewById(R.id.xX);
        keys[23] = (KeyboardButton) rootView.findViewById(R.id.xC);
        keys[24] = (KeyboardButton) rootView.findViewById(R.id.xV);
        keys[25] = (KeyboardButton) rootView.findViewById(R.id.xB);
        keys[26] = (KeyboardButton) rootView.findViewById(R.id.xN);
        keys[27] = (KeyboardButton) rootView.findViewById(R.id.xM);
        keys[28] = (KeyboardButton) rootView.findViewById(R.id.xS3);
        keys[29] = (KeyboardButton) rootView.findViewById(R.id.xS4);
        keys[30] = (KeyboardButton) rootView.findViewById(R.id.xS5);
        keys[31] = (KeyboardButton) rootView.findViewById(R.id.xS6);
        spaceKey = (KeyboardButton) rootView.findViewById(R.id.xSpace);
        doneKey = (KeyboardButton) rootView.findViewById(R.id.xDone);
        changeKey = (KeyboardButton) rootView.findViewById(R.id.xChange);
        backKey = (KeyboardButton) rootView.findViewById(R.id.xBack);
        numKey = (KeyboardButton) rootView.findViewById(R.id.xNum);

        // The fragment is the single click listener for every key, and onClick() tells keys apart
        // by identity.
        for (int i = 0; i < keys.length; i++) {
            keys[i].setOnClickListener(this);
        }
        spaceKey.setOnClickListener(this);
        doneKey.setOnClickListener(this);
        backKey.setOnClickListener(this);
        changeKey.setOnClickListener(this);
        numKey.setOnClickListener(this);
    }

    /** lay out keys in keyboard */
    private void layoutTopRow() {
        // Together the four layout methods size all 32 character keys plus the function keys. Each
        // key gets keyWidth (four times that for space) and 50 as the second size argument.
        keyWidth = screenWidth / 10;
        keys[0].setSize(keyWidth, 50);
        keys[18].setSize(keyWidth, 50);
        keys[3].setSize(keyWidth, 50);
        keys[5].setSize(keyWidth, 50);
        keys[6].setSize(keyWidth, 50);
        keys[7].setSize(keyWidth, 50);
        keys[26].setSize(keyWidth, 50);
        keys[9].setSize(keyWidth, 50);
        keys[10].setSize(keyWidth, 50);
        keys[11].setSize(keyWidth, 50);
        keys[26].setSize(keyWidth, 50);
    }

    /** lay out keys in keyboard */
    private void layoutRightRow() {
        keyWidth = screenWidth / 10;
        keys[25].setSize(keyWidth, 50);
        keys[23].setSize(keyWidth, 50);
        keys[2].setSize(keyWidth, 50);
        keys[21].setSize(keyWidth, 50);
        keys[1].setSize(keyWidth, 50);
        keys[13].setSize(keyWidth, 50);
        keys[12].setSize(keyWidth, 50);
        keys[27].setSize(keyWidth, 50);
        keys[28].setSize(keyWidth, 50);
        backKey.setSize(keyWidth, 50);

        backKey.setBackgroundResource(R.drawable.ic_back_key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.search, container, false);

        notifyView = (TextView) rootView.findViewById(R.id.notify);
        notifyView.setMovementMethod(new ScrollingMovementMethod());
        searchEditText = (EditText) rootView.findViewById(R.id.searchText);
        searchEditText.setMovementMethod(new ScrollingMovementMethod());
        searchEditText.addTextChangedListener(textWatcher);

        topKeysLayout = (LinearLayout) rootView.findViewById(R.id.xK1);
        keyboardLayout = (LinearLayout) rootView.findViewById(R.id.xKeyBoard);

        // find and lay out all keys
        findKeys();
        // findKeys() must run first, because it fills keys and screenWidth, which these layout
        // calls and showConsonants() dereference.
        layoutMiddleRow();
        layoutTopRow();
        layoutRightRow();
        layoutBottomRow();

        // show consonant letters first
        showConsonants();
        setConsonantTags();

        // Adds the field's touch, focus and click handlers. When keyboardEnabled is false, it
        // instead hides the custom keys and returns the field to plain text input.
        updateListeners();
        hideSoftInput();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The static references are cleared, so any later static access throws until
        // onCreateView() runs again.
        searchEditText = null;
        topKeysLayout = null;
        keyboardLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Closes any open soft keyboard before the fragment leaves the foreground.
        hideSoftInput();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** setListeners onClickListener */
    public void updateListeners() {

        // keyboardEnabled starts true, and calling this method again after changing it switches
        // modes. The enabled branch re-registers the key listeners already set by findKeys() and
        // logs, rather than throws, any failure.
        if (keyboardEnabled) {
            try {
                for (int i = 0; i < keys.length; i++) {
                    keys[i].setOnClickListener(this);
                }
                spaceKey.setOnClickListener(this);
                doneKey.setOnClickListener(this);
                backKey.setOnClickListener(this);
                changeKey.setOnClickListener(this);
                numKey.setOnClickListener(this);

                searchEditText.setOnTouchListener(this);
                searchEditText.setOnFocusChangeListener(this);
                searchEditText.setOnClickListener(this);
            } catch (Exception e) {
                Log.w(SearchKeyboardFragment.class.getName(), e.toString());
            }
        } else {
            // The field gets plain text input with every custom handler removed, so touching it no
            // longer brings up the custom keys.
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            searchEditText.setOnTouchListener(null);
            searchEditText.setOnFocusChangeListener(null);
            searchEditText.setOnClickListener(null);
            SearchKeyboardFragment.hideKeyboardLayouts();
        }

    }

    public String getSearchText() {
        // Trimmed, so "  अब\n" returns "अब".
        return searchEditText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // handle key events
        if (v == changeKey) {
            // The tag is the state: upperTag means the alt letters are showing and the consonants
            // come next, and lowerTag means the reverse. The tag is read once, so the new tag set
            // by the first branch can't trigger the second.
            Object cycle = changeKey.getTag();
            if (cycle.equals(upperTag)) {
                // show consonant letters
                showConsonants();
                setConsonantTags();
                return;
            }
            if (cycle.equals(lowerTag)) { // we are now showing consonants, so
                // switch to showing alt letters
                showAltLetters();
                setAltLetterTags();
            }
        } else if (v != doneKey && v != backKey && v != changeKey
                && v != numKey) { // not in one of the functional keys
            // Any other view is handled as a character key, including spaceKey and the field
            // itself, which also has this click listener. It enables typing and appends the view's
            // tag, if any.
            typing = true;
            appendKey(v);
        } else { // handle functional keys
            // Done rebuilds the whole text with "\n" at the end, so "अब" becomes "अब\n". Unlike
            // the character and back keys, it doesn't check typing.
            if (v == doneKey) {
                // append a new line
                searchEditText.setText(searchEditText.getText().toString()
                        + "\n");
                return;
            }
            if (v == backKey) {
                deleteChar(v);
                return;
            }
            if (v == numKey) {
                // cycle is read once, so after the "num" branch sets the tag to "ABC" the second
                // check still sees "num", and only one branch runs per press. "ABC" always returns
                // to the alternate letters, even if the consonants were showing before the
                // symbols.
                String cycle = (String) numKey.getTag();
                if (cycle.equals("num")) {
                    showSymbols();
                    setSymbolTags();
                    changeKey.setVisibility(View.INVISIBLE);
                }
                if (cycle.equals("ABC")) { // revert to showing alt letters
                    showAltLetters();
                    setAltLetterTags();
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on the field enables typing, and losing focus leaves typing true.
        if (v == searchEditText && hasFocus)
            typing = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch, so the view's own touch handling doesn't run. A
        // touch on the field hides the system keyboard and shows the custom key layouts instead.
        if (v == searchEditText) {
            hideSoftInput();
            showKeyboardLayouts();
        }
        return true;
    }
}
