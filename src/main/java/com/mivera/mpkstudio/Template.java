/*
 * Shows four layout choices for where text goes; tapping one starts Home with a "template" extra
 * of text, both, below or above. When its view is created, it reaches the host Menu's ResideMenu
 * and disables left swipes. Because Menu already disabled right swipes, the menu then cannot be
 * swiped from either side.
 */
package com.mivera.mpkstudio;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.special.ResideMenu.ResideMenu;

public class Template extends Fragment implements View.OnClickListener {

    private View view;
    private LinearLayout textOnly, textOnBoth, textAbove, textBelow;
    private Menu menu;
    private ResideMenu resideMenu;

    private void init() {
        textAbove = view.findViewById(R.id.textAbove);
        textBelow = view.findViewById(R.id.textBelow);
        textOnBoth = view.findViewById(R.id.textAtBoth);
        textOnly = view.findViewById(R.id.textOnly);
        textAbove.setOnClickListener(this);
        textBelow.setOnClickListener(this);
        textOnBoth.setOnClickListener(this);
        textOnly.setOnClickListener(this);

        // The cast assumes this fragment is hosted by Menu.
        menu = (Menu) getActivity();
        resideMenu = menu.getMenu();
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.templete, container, false);
        init();
        return view;
    }

    private void openActivity(String template) {
        // Home receives the chosen layout only through the "template" string extra.
        Intent intent = new Intent(getContext(), Home.class);
        intent.putExtra("template", template);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.textOnly:
                openActivity("text");
                break;

            case R.id.textAtBoth:
                openActivity("both");
                break;

            case R.id.textBelow:
                openActivity("below");
                break;

            case R.id.textAbove:
                openActivity("above");
                break;
        }
    }


}
