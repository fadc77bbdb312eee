/*
 * Runs the game in a loon 2D activity: onMain starts the engine, puts the Pek screen into the
 * static pek field and loads saved settings into G. doIt opens the song list, and onActivityResult
 * passes the chosen song to pek. onMain must run first, since onActivityResult and onKeyDown both
 * use pek.
 */
package com.valdavio.pek2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.valdavio.pek.render.LImageFactory;
import com.valdavio.pek.render.WelcomeLayer;

import org.loon.framework.android.game.LGameAndroid2DActivity;
import org.loon.framework.android.game.Mode;
import org.loon.framework.android.game.core.LSystem;
import org.loon.framework.android.game.core.graphics.LImage;

public class MainActivity extends LGameAndroid2DActivity {
	public static Pek pek;
	@Override
	public void onMain() { 
		//首先进行初始化的工作
		initialization(true,Mode.Fill);
		setFPS(40);
		//设置游戏进入的logo
		setLogo(new LImage("res/logo.png"));
		setShowLogo(true);
		//由图像工厂来进行图片的加载
		LImageFactory.init();
		//创建画面
		pek = new Pek(this);
		//将游戏画面添加到游戏中
		setScreen(pek); 
		//显示游戏画面
		showScreen();
		//设置不退出
		setDestroy(false);
		
		//获取首选项内容
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        // "Easy" and 0 apply until values have been saved under these keys.
        G.Level=p.getString("level","Easy");
        G.ArcadeIndex=p.getInt("acradeindex", 0);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Checks the result code, not the request code: 10 means MusicListActivity confirmed a
		// song, while its 11 or a cancel leaves the screen unchanged.
		switch (resultCode) {
		case 10:
			pek.getDesktop().getContentPane().clear(); 
			pek.setMusic(data.getStringExtra("name"),data.getStringExtra("level")); 			
			break;
		default:
			break;
		}
	}

	public void doIt(){
		Intent i = new Intent();
		i.setClass(this,
				MusicListActivity.class);
		LSystem.getActivity().startActivityForResult(i,10);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Key code 4 is the back key; returning true consumes it, so the activity never closes
		// through it. Other keys, such as the volume, go on to the system.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			G.mp3.stop();
			// With no welcome layer present, the whole pane is cleared; otherwise only the welcome
			// layers are removed before a new one is added.
			if(pek.getComponents(WelcomeLayer.class).size()==0){
				pek.getDesktop().getContentPane().clear();
				pek.add(new WelcomeLayer(this));
				
			}else{
				pek.removeComponent(WelcomeLayer.class);
				pek.add(new WelcomeLayer(this));
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, e);
	}

}
