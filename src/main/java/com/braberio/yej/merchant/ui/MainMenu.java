/*
 * Holds one home-grid entry: label text, drawable resource id and the callback run on tap, all
 * fixed at construction.
 */
package com.braberio.yej.merchant.ui;

public class MainMenu {
	private String label;
	private int ico;
	private MainMenuListener listener;
	
	public MainMenu(String label,int ico,MainMenuListener listener){
		this.label=label;
		this.ico=ico;
		this.listener=listener;
	}

	public String getLabel() {
		return label;
	}

	public int getIco() {
		return ico;
	}
	
	public MainMenuListener getListener() {
		return listener;
	}
	
	public interface MainMenuListener{
		public void event();
	}
}
