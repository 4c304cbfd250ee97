/*
 * Shows the signed-in user's head picture, nickname and account entries, or only a login entry
 * when Common.user is null, and opens the matching screen on each tap. initViewData is the one
 * place that switches between the two states. It runs when the view is made, after a logout tap,
 * and on each OnLoginEvent or OnChangeProfileEvent from EventBus. Registration in onCreateView is
 * undone in onDestroyView, so events reach the fragment only while its views exist.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylemex.thewbb.xiaoqu21.event.OnChangeProfileEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnLoginEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnLogoutEvent;
import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Home tab's menu pane: the user's head and nickname with their entries, or a login entry when
 * nobody is signed in.
 */
public class MainMenuHomeFragment extends BaseFragment implements View.OnClickListener {
    CircleImageView imageViewHead;
    TextView textViewNickname;
    TextView textViewLogin;
    /**
     * Views shown only while someone is signed in; the nickname is among them, the head image is
     * not, since it stays visible with a default picture.
     */
    View[] viewsUser;

    public MainMenuHomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu_home, container, false);
        imageViewHead = (CircleImageView) view.findViewById(R.id.head_image);
        textViewNickname = (TextView) view.findViewById(R.id.nickname);
        textViewLogin = (TextView) view.findViewById(R.id.login);
        viewsUser = new View[]{textViewNickname, view.findViewById(R.id.edit_profile),
                view.findViewById(R.id.my_store), view.findViewById(R.id.my_collect), view.findViewById(R.id.logout)};
        // One listener serves all five entries; onClick tells them apart by view id, and the login
        // entry is included although it is not in viewsUser.
        for (int id : new int[]{R.id.login, R.id.edit_profile, R.id.my_store, R.id.my_collect, R.id.logout}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Registering only after the views are found keeps the event handlers from calling
        // initViewData on null views.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void initViewData() {
        // A non-null Common.user is the only sign of a session this pane checks.
        boolean signedIn = Common.user != null;
        textViewLogin.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        for (View v : viewsUser) {
            v.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        }
        if (signedIn) {
            textViewNickname.setText(Common.user.nickname);
            // The placeholder head shows while the user's picture loads; dontAnimate sets the
            // picture without Glide's fade.
            Glide.with(this).load(Common.user.icon_url).placeholder(R.mipmap.main_menu_home_head).dontAnimate().into(imageViewHead);
        } else {
            // Clearing cancels any load still running for the last user's picture, so it cannot
            // land after the default head is set.
            Glide.clear(imageViewHead);
            imageViewHead.setImageResource(R.mipmap.main_menu_home_head);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                open(LoginActivity.class);
                break;
            case R.id.edit_profile:
                open(EditProfileActivity.class);
                break;
            case R.id.my_store:
                open(MyStoreActivity.class);
                break;
            case R.id.my_collect:
                open(MyCollectActivity.class);
                break;
            case R.id.logout:
                // Forgets what Common.saveUserInfo kept, so the next start has nobody signed in.
                getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
                // Must be null before initViewData below, which reads it to pick the signed-out
                // state.
                Common.user = null;
                // Signs out of the chat service as well, so the next user starts with no chat
                // session.
                EMChatManager.getInstance().logout();
                initViewData();
                // Other subscribers learn of the logout only through this event; this pane has no
                // handler for it, since it has already refreshed itself.
                EventBus.getDefault().post(new OnLogoutEvent());
                break;
        }
    }

    private void open(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
        // Slides the new screen in from the right over this one.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so the views can be updated
     * here.
     */
    public void onEventMainThread(OnLoginEvent event) {
        initViewData();
    }

    public void onEventMainThread(OnChangeProfileEvent event) {
        initViewData();
    }
}
