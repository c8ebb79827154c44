/*
 * Shows the account tab. It inflates its layout; once the host activity exists, it finds the
 * profile, experience, level, notes and notice regions plus three group containers and makes the
 * five regions clickable. Each click shows a short toast with a label for that region.
 */
package jb.activity.mbook.business.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.overseas.R;

public class AccountFragment extends Fragment implements View.OnClickListener{
    private AccountFragment self=this;
    private View infoLayout;
            private ImageView headImage;
            private TextView usernameText;
            private TextView guliText;
    private View experienceLayout;
            private TextView experienceText;
            private View levelLayout;
            private TextView levelText;
            private ImageView levelRedPoint;
            private View notesLayout;
            private TextView notesText;
    private View noticeLayout;
            private LinearLayout noticeContent;
    private LinearLayout groups1;
    private LinearLayout groups2;
    private LinearLayout groups3;
    /**
     * Looks views up through the activity rather than the fragment's own root. This works because
     * the view returned by onCreateView is already attached when onActivityCreated calls this. An
     * id missing from the hierarchy yields null, and the setOnClickListener calls below then throw
     * NullPointerException.
     */
    private void initViews(){
        infoLayout=getActivity().findViewById(R.id.account_llyt_info);
        headImage= (ImageView) getActivity().findViewById(R.id.account_civ_head);
        usernameText= (TextView) getActivity().findViewById(R.id.account_tv_username);
        guliText= (TextView) getActivity().findViewById(R.id.account_tv_guli);
        experienceLayout=getActivity().findViewById(R.id.account_llyt_experience);
        experienceText= (TextView) getActivity().findViewById(R.id.account_tv_experience);
        levelLayout=getActivity().findViewById(R.id.account_rlyt_level);
        levelText= (TextView) getActivity().findViewById(R.id.account_tv_level);
        levelRedPoint= (ImageView) getActivity().findViewById(R.id.account_iv_levelredpoint);
        notesLayout=getActivity().findViewById(R.id.account_llyt_notes);
        notesText= (TextView) getActivity().findViewById(R.id.account_tv_notes);
        noticeLayout=getActivity().findViewById(R.id.account_llyt_notice);
        noticeContent= (LinearLayout) getActivity().findViewById(R.id.account_llyt_noticecontent);
        groups1= (LinearLayout) getActivity().findViewById(R.id.account_llyt_groups1);
        groups2= (LinearLayout) getActivity().findViewById(R.id.account_llyt_groups2);
        groups3= (LinearLayout) getActivity().findViewById(R.id.account_llyt_groups3);
        // Only these five regions get the click listener; the images, texts and group layouts are
        // just held in fields.
        infoLayout.setOnClickListener(self);
        experienceLayout.setOnClickListener(self);
        levelLayout.setOnClickListener(self);
        notesLayout.setOnClickListener(self);
        noticeLayout.setOnClickListener(self);



    }
    private void loadData(){


    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_account,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every onActivityCreated, so the fields are refreshed whenever the state pager
        // recreates this fragment's view.
        initViews();
        loadData();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the saved state beyond what Fragment itself stores.
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onClick(View v) {
        // Dispatch matches the five ids wired in initViews; clicks from any other view fall
        // through silently.
        switch (v.getId()){
            case R.id.account_llyt_info:
                Toast.makeText(getActivity(),"登录",Toast.LENGTH_SHORT).show();
                break;
            case R.id.account_llyt_experience:
                Toast.makeText(getActivity(),"阅历",Toast.LENGTH_SHORT).show();
                break;
            case R.id.account_rlyt_level:
                Toast.makeText(getActivity(),"等级",Toast.LENGTH_SHORT).show();
                break;
            case R.id.account_llyt_notes:
                Toast.makeText(getActivity(),"笔记",Toast.LENGTH_SHORT).show();
                break;
            case R.id.account_llyt_notice:
                Toast.makeText(getActivity(),"通知",Toast.LENGTH_SHORT).show();
                break;
        };
    }
}
