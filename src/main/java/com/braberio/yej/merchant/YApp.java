/*
 * Keeps an in-progress order and a barcode-keyed list of clothing items for the whole app, each
 * cached in a field and mirrored as JSON in the "app" shared preferences. The getters load from
 * preferences only while the field is still null, and the setters update the field and write back
 * with commit(). The list is stored wrapped in OrderLocal under "orderClothesList". reset()
 * empties both the memory state and the whole preference file, leaving entryReview false.
 */
package com.braberio.yej.merchant;

import android.app.Application;
import android.content.SharedPreferences;

import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.createorder.OrderCommitVO;
import com.braberio.yej.merchant.vo.sys.OrderClothesVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class YApp extends Application{
	
	/**
	 * Cached order; null means either not loaded yet or nothing stored.
	 */
	private OrderCommitVO orderCommitVO;
	/**
	 * Null means not yet read from preferences. Once loaded or created, it stays non-null and is
	 * never re-read.
	 */
	private List<OrderClothesVO> orderClothesList;
	
	public YApp(){
		super();
		
		this.orderCommitVO = null;
		this.orderClothesList = null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		VcraException.getInstance().init(this);
	}
	
	/**
	 * The list is cleared rather than set to null, so lists already handed out by
	 * getOrderClothesList become empty too, and later lookups do not reload from preferences.
	 * edit.clear() drops every key in the "app" file, not just the order keys.
	 */
	public synchronized void reset(){
		orderCommitVO = null;
		if(orderClothesList != null) {
			orderClothesList.clear();
		}
		
		SharedPreferences sh = YTools.getSharePreferences(this.getApplicationContext(), "app");
		SharedPreferences.Editor edit = sh.edit();
		edit.clear();
		edit.putBoolean("entryReview", false);
		edit.commit();
		
	}
	
	/**
	 * Returns false when the key has never been written.
	 */
	public boolean isEntryReview(){
		SharedPreferences sh = YTools.getSharePreferences(this.getApplicationContext(), "app");
		return sh.getBoolean("entryReview", false);
	}
	
	public void setEntryReview(boolean entryReview){
		SharedPreferences sh = YTools.getSharePreferences(this.getApplicationContext(), "app");
		SharedPreferences.Editor edit = sh.edit();
		edit.putBoolean("entryReview", entryReview);
		edit.commit();
	}
	
	/**
	 * When nothing is stored, the empty-string default makes it return null without caching, so
	 * each call re-reads preferences until an order is set.
	 */
	public synchronized OrderCommitVO getOrderCommitVO(){
		if(this.orderCommitVO != null) return this.orderCommitVO;
		
		SharedPreferences sh = YTools.getSharePreferences(this.getApplicationContext(), "app");
		String str = sh.getString("orderCommitVO", "");
		if(str.length() == 0) return null;
		Gson gson = new Gson();
		this.orderCommitVO = gson.fromJson(str, new TypeToken<OrderCommitVO>(){}.getType());
		return this.orderCommitVO;	
	}
	
	/**
	 * Passing null removes the key, so a later getOrderCommitVO with an empty cache returns null.
	 */
	public void setOrderCommitVO(OrderCommitVO orderCommitVO){
		this.orderCommitVO = orderCommitVO;
		
		SharedPreferences sh = YTools.getSharePreferences(this.getApplicationContext(), "app");
		SharedPreferences.Editor edit = sh.edit();
		if(orderCommitVO == null){
			edit.remove("orderCommitVO");
		}else{
			Gson gson = new Gson();
			String json = gson.toJson(orderCommitVO);
			edit.putString("orderCommitVO", json);
		}
		edit.commit();
		
	}
	
	/**
	 * Returns false for a null or empty barcode or one already in the list, and true when the list
	 * is missing or empty. Example: with items "A1" and "B2" stored, "A1" gives false and "C3"
	 * gives true.
	 */
	public boolean barcodeCanUse(String barcode){
		if(barcode == null || barcode.equals("")) return false;
		
		if(this.orderClothesList == null){
			SharedPreferences sh = YTools.getSharePreferences(this.getApplicationContext(), "app");
			String vlist = sh.getString("orderClothesList", "");
			if(vlist.length() != 0){
				Gson gson = new Gson();
				OrderLocal local =  gson.fromJson(vlist, new TypeToken<OrderLocal>(){}.getType());
				this.orderClothesList = local.getList();
			}
		}
		
		if(this.orderClothesList == null || this.orderClothesList.size() == 0) return true;
		for(int i=0;i<this.orderClothesList.size();i++){
			if(this.orderClothesList.get(i).getBarcode().equals(barcode)) return false;
		}
		return true;
	}
	
	/**
	 * When no item matches, it returns a new item holding only the barcode. That item is not added
	 * to the list, so the caller must pass it to saveClothesVO to keep it.
	 */
	public synchronized OrderClothesVO getClothesVO(String barcode){
		OrderClothesVO obj = null;
		if(this.orderClothesList == null){
			SharedPreferences sh = YTools.getSharePreferences(this.getApplicationContext(), "app");
			String vlist = sh.getString("orderClothesList", "");
			if(vlist.length() != 0){
				Gson gson = new Gson();
				OrderLocal local =  gson.fromJson(vlist, new TypeToken<OrderLocal>(){}.getType());
				this.orderClothesList = local.getList();
			}
		}
		
		if(this.orderClothesList == null || this.orderClothesList.size() == 0) obj = null;
		else{
			for(int i=0;i<this.orderClothesList.size();i++){
				if(this.orderClothesList.get(i).getBarcode().equals(barcode)){
					obj = this.orderClothesList.get(i);
					break;
				}
			}
		}
		if(obj == null){
			obj = new OrderClothesVO();
			obj.setBarcode(barcode);
		}
		return obj;
	}
	
	/**
	 * Can return null when nothing is stored. It returns the live cached list, so changes to it
	 * are written to preferences only by a later saveClothesVO or removeClothesVO.
	 */
	public synchronized List<OrderClothesVO> getOrderClothesList(){
		if(this.orderClothesList == null){
			SharedPreferences sh = YTools.getSharePreferences(this.getApplicationContext(), "app");
			String vlist = sh.getString("orderClothesList", "");
			if(vlist.length() != 0){
				Gson gson = new Gson();
				OrderLocal local =  gson.fromJson(vlist, new TypeToken<OrderLocal>(){}.getType());
				this.orderClothesList = local.getList();
			}
		}
		
		return this.orderClothesList;
	}
	
	public synchronized void saveClothesVO(OrderClothesVO vo){
		Gson gson = new Gson();
		SharedPreferences sh = YTools.getSharePreferences(this.getApplicationContext(), "app");
		
		if(this.orderClothesList == null){
			String vlist = sh.getString("orderClothesList", "");
			if(vlist.length() != 0){
				OrderLocal local =  gson.fromJson(vlist, new TypeToken<OrderLocal>(){}.getType());
				this.orderClothesList = local.getList();
			}
		}
		
		// contains() uses the items' equals. If vo is already in the list, the list is left as is,
		// but it is still written out below, which persists edits made in place to an item from
		// getClothesVO.
		if(this.orderClothesList == null){
			this.orderClothesList = new ArrayList<OrderClothesVO>();
			this.orderClothesList.add(vo);
		}else if(!this.orderClothesList.contains(vo)){
			// A different object with the same barcode replaces the first match, and the new
			// object is appended at the end. Example: [A, B] saving a new A gives [B, A'].
			for(int i=0;i<this.orderClothesList.size();i++){
				if(this.orderClothesList.get(i).getBarcode().equals(vo.getBarcode())){
					this.orderClothesList.remove(i);
					break;
				}
			}
			this.orderClothesList.add(vo);
		}
		
		// The whole list is serialized again on every save.
		OrderLocal local = new OrderLocal();
		local.setList(this.orderClothesList);
		
		String json = gson.toJson(local);		
		SharedPreferences.Editor edit = sh.edit();
		edit.putString("orderClothesList", json);
		edit.commit();
	}
	
	/**
	 * Removes only the first item with that barcode, and writes preferences only when one was
	 * found.
	 */
	public synchronized void removeClothesVO(String barcode){
		SharedPreferences sh = YTools.getSharePreferences(this.getApplicationContext(), "app");
		Gson gson = new Gson();
		
		if(this.orderClothesList == null){
			String vlist = sh.getString("orderClothesList", "");
			if(vlist.length() != 0){
				OrderLocal local =  gson.fromJson(vlist, new TypeToken<OrderLocal>(){}.getType());
				this.orderClothesList = local.getList();
			}
		}
		
		if(this.orderClothesList != null){
			int index = -1;
			for(int i=0;i<this.orderClothesList.size();i++){
				if(this.orderClothesList.get(i).getBarcode().equals(barcode)){
					index = i;
					break;
				}
			}
			if(index != -1){
				this.orderClothesList.remove(index);
				
				OrderLocal local = new OrderLocal();
				local.setList(this.orderClothesList);
				
				String json = gson.toJson(local);
				SharedPreferences.Editor edit = sh.edit();
				edit.putString("orderClothesList", json);
				edit.commit();
			}			
		}else{
			// With nothing stored, the cache becomes an empty list, so later calls skip reading
			// preferences.
			this.orderClothesList = new ArrayList<OrderClothesVO>();
		}
		
	}
	
	/**
	 * Wrapper so that the stored JSON is an object with a "list" field rather than a bare array.
	 */
	private class OrderLocal{
		private List<OrderClothesVO> list;
		
		public List<OrderClothesVO> getList() {
			return list;
		}
		public void setList(List<OrderClothesVO> list) {
			this.list = list;
		}
		
	}
}
