/*
 * Hosts five fragments behind a bottom navigation bar and switches between them on tab taps or
 * EventBus messages. During setup the first tab's fragment is placed with replace. The other
 * fragments are created and added on first selection; after that, switching hides them all and
 * shows one. Event maps can also move to the market or finance tab and broadcast a change to it,
 * or hide and show the bar. onResume records LastUseTime for NotificationService's three-day
 * reminder, and onActivityResult is passed on to MineFragment.
 */
package com.dorrerex.ucheng.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.base.BaseActivity;
import com.dorrerex.ucheng.ui.home.CarFinanceFragment;
import com.dorrerex.ucheng.ui.home.CarSupermarketFragment;
import com.dorrerex.ucheng.ui.home.CooperationFragment;
import com.dorrerex.ucheng.ui.home.MineFragment;
import com.dorrerex.ucheng.ui.home.UChengFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    @BindView(R.id.fragment_container)
    LinearLayout fragmentContainer;
    @BindView(R.id.rg_bottom)
    BottomNavigationBar rgBottom;
    // 声明五个Fragment对象
    private UChengFragment uChengFragment;
    /**
     * Each fragment field stays null until its tab is first selected, and hideFragment skips the
     * null ones.
     */
    private CarSupermarketFragment carSupermarketFragment;
    private CarFinanceFragment carFinanceFragment;
    private MineFragment mineFragment;
    private CooperationFragment cooperationFragment;
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_main;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        // Views must be bound before initBottomNavigation uses rgBottom.
        ButterKnife.bind(this);
        initBottomNavigation();
        // FirstValue is written false on every create, and commit writes synchronously.
        SharedPreferences setting = getSharedPreferences("FirstLaunch", MODE_PRIVATE);
        setting.edit().putBoolean("FirstValue",false).commit();

    }

    /**
     * In selectFragment, tab positions 0 to 4 map to UChengFragment, CarSupermarketFragment,
     * CarFinanceFragment, CooperationFragment and MineFragment, in the order the items are added
     * here.
     */
    private void initBottomNavigation() {
        rgBottom.setMode(BottomNavigationBar.MODE_FIXED);
        rgBottom.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        rgBottom.setBarBackgroundColor(R.color.white);
        //五个图标
        rgBottom.addItem(new BottomNavigationItem(R.mipmap.shouye_youchen, "优乘"))
                .addItem(new BottomNavigationItem(R.mipmap.shouye_chaoshi, "汽车超市"))
                .addItem(new BottomNavigationItem(R.mipmap.shouye_jinrong, "汽车金融"))
                .addItem(new BottomNavigationItem(R.mipmap.shouye_hezuo, "合作联盟"))
                .addItem(new BottomNavigationItem(R.mipmap.shouye_wo, "我"))
                .setActiveColor(R.color.tab_menu_color)
                .setInActiveColor(R.color.tab_color)
                .setFirstSelectedPosition(0)
                .initialise();
        rgBottom.setTabSelectedListener(this);
        // Puts UChengFragment in the container to match first selected position 0.
        setDefaultFragment();


    }

    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Assigning the field here lets a later selectFragment(0) show this instance instead of
        // adding a second one.
        uChengFragment = new UChengFragment();
        //将一个fragment和一个容器联系起来
        transaction.replace(R.id.fragment_container, uChengFragment);
        transaction.commit();
    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (uChengFragment != null) {
            transaction.hide(uChengFragment);
        }
        if (carSupermarketFragment != null) {
            transaction.hide(carSupermarketFragment);
        }
        if (carFinanceFragment != null) {
            transaction.hide(carFinanceFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (cooperationFragment != null) {
            transaction.hide(cooperationFragment);
        }
    }

    /**
     * EventBus subscriber: the map's code picks the action and its data gives the argument, both
     * read as Strings.
     */
    @Subscribe
    public void onEventMainThread(Map map) {
        String code = (String) map.get("code");
        String data = (String) map.get("data");
        if (code.equals("goMarket")){

            // Data must be one of 0 to 4 for the switch to happen, but the value itself is not
            // passed on; any other data does nothing.
            if (data.equals("0")||data.equals("1")||data.equals("2")||data.equals("3")||data.equals("4")){
                selectFragment(1);
                rgBottom.selectTab(1);
                // Tells the market page, through a local carmarket broadcast with change=yes, that
                // this event opened it.
                Intent intent2 = new Intent("carmarket");
                intent2.putExtra("change","yes");
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent2);
            }

        }else if (code.equals("goFinan")){
            if (data.equals("0")||data.equals("1")||data.equals("2")||data.equals("3")||data.equals("4")){
                selectFragment(2);
                rgBottom.selectTab(2);
                // Same pattern for finance, using the carfince action name.
                Intent intent2 = new Intent("carfince");
                intent2.putExtra("change","yes");
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent2);
            }

        }else if (code.equals("mine")||code.equals("ucheng")||code.equals("carmarket")||code.equals("carfinan")){
            // For these four codes, hidden and show toggle the bottom bar; any other data leaves
            // it as it is.
            if (data.equals("hidden")){
                rgBottom.setVisibility(View.GONE);
            }else if (data.equals("show")){
                rgBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Example: selecting 1 for the first time hides the fragments already added and adds a new
     * CarSupermarketFragment. Selecting 0 then hides it and shows UChengFragment again. A position
     * outside 0 to 4 leaves every fragment hidden.
     */
    private void selectFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //每一次切换fragment的时候，都要先把全部的fragment隐藏掉
        hideFragment(transaction);
        switch (position) {
            case 0:
                if (uChengFragment == null) {
                    uChengFragment = new UChengFragment();
                    transaction.add(R.id.fragment_container, uChengFragment);
                } else {
                    transaction.show(uChengFragment);
                }
                break;
            case 1:
                if (carSupermarketFragment == null) {
                    carSupermarketFragment = new CarSupermarketFragment();
                    transaction.add(R.id.fragment_container, carSupermarketFragment);
                } else {
                    transaction.show(carSupermarketFragment);
                }
                break;
            case 2:
                if (carFinanceFragment == null) {
                    carFinanceFragment = new CarFinanceFragment();
                    transaction.add(R.id.fragment_container, carFinanceFragment);
                } else {
                    transaction.show(carFinanceFragment);
                }
                break;
            case 3:
                if (cooperationFragment == null) {
                    cooperationFragment = new CooperationFragment();
                    transaction.add(R.id.fragment_container, cooperationFragment);
                } else {
                    transaction.show(cooperationFragment);
                }
                break;
            case 4:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fragment_container, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
        }
        //不要忘记提交事务
        transaction.commit();
    }


    /**
     * Each tap goes straight to selectFragment, and reselecting a tab does nothing.
     */
    @Override
    public void onTabSelected(int position) {
        selectFragment(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Results reach MineFragment only once its tab has been opened; otherwise they stop here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mineFragment != null) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls are paired between onResume and onPause.
        MobclickAgent.onResume(this);
        // NotificationService reminds three days after this
        getSharedPreferences("FirstLaunch", MODE_PRIVATE).edit().putLong("LastUseTime", System.currentTimeMillis()).apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
