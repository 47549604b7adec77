/*
 * Shows one of two bill lists in the R.id.list_fragment container, chosen by a radio group. Each
 * BillListFragment child is created with its state string and tag the first time it is selected.
 * On later switches it is only hidden or shown, so a list keeps its contents across tab changes.
 * The two fields hold the children and are refilled from the child fragment manager by tag in
 * onActivityCreated. Checking the complete button after the listener is installed brings up the
 * first list, and onDetach clears the support Fragment's private child-manager field by
 * reflection.
 */
package com.vallevan.qiyuan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.lang.reflect.Field;

@SuppressLint("InflateParams")
public class MyBillsFragment extends BaseFragment {

    private BillListFragment completeListFragment;
    private BillListFragment executingListFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // After a rotation the child manager has restored the lists; take them back so none is
        // added a second time over them.
        completeListFragment = (BillListFragment) getChildFragmentManager().findFragmentByTag("complete");
        executingListFragment = (BillListFragment) getChildFragmentManager().findFragmentByTag("executing");

        RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each check change uses one transaction: every existing list is hidden, then the
                // chosen one is added or shown, and the single commit applies both together.
                FragmentTransaction fragmentTransaction =  getChildFragmentManager().beginTransaction();
                switch (checkedId) {
                    case R.id.radio_complete:
                        hideFragments(fragmentTransaction);
                        // On first selection the list gets state "3" before it is added, so
                        // setState runs before the child enters its own lifecycle; the tag
                        // "complete" is what onActivityCreated later looks up.
                        if(completeListFragment == null) {
                            completeListFragment = new BillListFragment();
                            completeListFragment.setState("3");
                            fragmentTransaction.add(R.id.list_fragment,completeListFragment,"complete");
                        }
                        else {
                            fragmentTransaction.show(completeListFragment);
                        }
                        break;
                    case R.id.radio_executing:
                        hideFragments(fragmentTransaction);
                        // Same pattern for the other list, with state "1" and tag "executing".
                        if(executingListFragment == null) {
                            executingListFragment = new BillListFragment();
                            executingListFragment.setState("1");
                            fragmentTransaction.add(R.id.list_fragment,executingListFragment,"executing");
                        }
                        else {
                            fragmentTransaction.show(executingListFragment);
                        }
                        break;
                }
                fragmentTransaction.commit();
            }
        });

        RadioButton completeButton = (RadioButton)view.findViewById(R.id.radio_complete);
        // The listener is installed first, so checking this button runs it and the complete list
        // appears without a tap; if the layout already had this button checked, setChecked changes
        // nothing and no callback fires.
        completeButton.setChecked(true);
    }

    @Override
    public void restoredFragmentState(Bundle savedInstanceState) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears mChildFragmentManager on the support Fragment class itself, so the field is
            // null when the fragment is attached again; if the library has no field by that name,
            // the lookup fails and the wrapping RuntimeException ends the detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this,null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MethodUtils.myLog("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MethodUtils.myLog("onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MethodUtils.myLog("onSaveInstanceState");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.bill_list_layout, null);
    }

    /**
     * Hides only lists that exist; a null field means that list was never selected, so it has
     * nothing in the container to hide.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction)
    {
        if (completeListFragment != null) {
            fragmentTransaction.hide(completeListFragment);
        }

        if (executingListFragment != null) {
            fragmentTransaction.hide(executingListFragment);
        }
    }
}
