// Stand-in for b.h.a.d_2, the obfuscated fragment base class of keyboard.SearchKeyboardFragment
// (not available under that name): a platform Fragment that hands its lifecycle to the lettered
// names the fragment overrides.
package b.h.a;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class d_2 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        O();
    }

    @Override
    public void onResume() {
        super.onResume();
        N();
    }

    @Override
    public void onPause() {
        super.onPause();
        M();
    }

    @Override
    public void onStop() {
        super.onStop();
        Q();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        K();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        R();
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(Activity activity) {
    }

    public void c(Bundle savedInstanceState) {
    }

    public void O() {
    }

    public void N() {
    }

    public void M() {
    }

    public void Q() {
    }

    public void K() {
    }

    public void R() {
    }

    public Activity d() {
        return getActivity();
    }
}
