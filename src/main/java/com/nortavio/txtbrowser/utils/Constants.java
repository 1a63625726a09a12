/*
 * Shared static state: two catalog lists that ReadTxt.setCatalog fills from an asset, and a menu
 * item id based on Menu.FIRST.
 */
package com.nortavio.txtbrowser.utils;

import android.view.Menu;

import java.util.ArrayList;

public class Constants {
	//目录
    public final static ArrayList<String> catalog =new ArrayList<String>(); 
    public final static ArrayList<String> strCatalog =new ArrayList<String>(); 
  //继续阅读
    public static final int MENU_CONTINUE_ID = Menu.FIRST;
}
