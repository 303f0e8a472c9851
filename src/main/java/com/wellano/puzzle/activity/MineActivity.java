/*
 * Hosts the profile screen: onCreate puts the fragment returned by MyFragment.getInstance() into
 * the layout's frame container. onActivityResult first hands every result to the share SDK. Then,
 * for request code 2457 with a non-empty "resultKey" extra, it stores that value as the user token
 * and asks LoginUtils to reload the user info.
 */
package com.wellano.puzzle.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.StringUtils;
import com.wellano.puzzle.R;
import com.wellano.puzzle.bean.ResponseUtils;
import com.wellano.puzzle.fragment.MyFragment;
import com.wellano.puzzle.util.LoginUtils;
import com.umeng.socialize.UMShareAPI;

public class MineActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.MyFrameLayout, MyFragment.getInstance());
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded before the request-code check so the share SDK sees every result, including
        // the ones this activity handles itself.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // login result
        if (requestCode == 2457 && data != null) {
            try {
                String resultKey = data.getStringExtra("resultKey");
                // A missing or empty extra leaves the stored token as it was. The token is saved
                // first so it is already in place when the user-info reload starts.
                if (!StringUtils.isEmpty(resultKey)) {
                    ResponseUtils.setUserToken(resultKey);
                    LoginUtils.getUserInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
