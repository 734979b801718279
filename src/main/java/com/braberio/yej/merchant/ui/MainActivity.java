/*
 * Builds the merchant home screen: a grid of icon menu entries whose set depends on stored account
 * data, a banner showing the latest pushed system message, and a double-back exit. initMenu fills
 * menulist once in onCreate, and MainAdapter and the grid click listener both index that same list
 * by position, so each tile's drawing and its action stay paired. The clear-images entry deletes
 * cached files on a worker thread and reports back through delHandler, which closes the blocking
 * busy dialog that clearCache opened.
 */
package com.braberio.yej.merchant.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.UpFileService;
import com.braberio.yej.merchant.ui.abnormal.AbOrderActivity;
import com.braberio.yej.merchant.ui.createorder.CRInputActivity;
import com.braberio.yej.merchant.ui.createorder.NoPayListActivity;
import com.braberio.yej.merchant.ui.createorder.VisitAllTaskActivity;
import com.braberio.yej.merchant.ui.createorder.VisitTaskActivity;
import com.braberio.yej.merchant.ui.hand.HandToUpActivity;
import com.braberio.yej.merchant.ui.hand.HandToUpMechantActivity;
import com.braberio.yej.merchant.ui.hand.MechantListActivity;
import com.braberio.yej.merchant.ui.history.HistoryActivity;
import com.braberio.yej.merchant.ui.msg.MsgSysDetailActivity;
import com.braberio.yej.merchant.ui.msg.MsgSysListActivity;
import com.braberio.yej.merchant.ui.order.OrderListActivity;
import com.braberio.yej.merchant.ui.receive.ReceiveFromPStaffListActivity;
import com.braberio.yej.merchant.ui.receive.ReceiveListActivity;
import com.braberio.yej.merchant.ui.tocustom.ToCustomMainActivity;
import com.braberio.yej.merchant.ui.user.CancelHistroyActivity;
import com.braberio.yej.merchant.ui.user.MyBarcodeActivity;
import com.braberio.yej.merchant.ui.user.RechargeActivity;
import com.braberio.yej.merchant.ui.user.UserSpaceActivity;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.utils.YFileManager;
import com.braberio.yej.merchant.utils.YTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity{
	/**
	 * Set by the first back press and cleared by a timer after 2000 ms; a second back press while
	 * it is true exits.
	 */
	private boolean isExit=false;
	private ImageView imgMsg;
	private Activity activity;
	
	/**
	 * Clears the task and starts the main screen as its only screen (CLEAR_TASK needs NEW_TASK).
	 */
	public static void gotoActivity(Activity activity) {
		Intent in=new Intent(activity,MainActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(in);
	}
	
	    /*GridView的ListAdapter*/
	    class MainAdapter extends BaseAdapter{
			@Override
			public int getCount() {
				return menulist.size();
			}
			@Override
			public Object getItem(int position) {
				return menulist.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView==null){
					// Inflated without a parent; recycled views skip this, but their icon and
					// label are still overwritten below, so no stale tile content survives reuse.
					convertView=inflater.inflate(R.layout.main_activity_item,null);
				}
				ImageView imgMainActivityItem = (ImageView) convertView.findViewById(R.id.img_main_activity_item);
				TextView txtMainActivityItem = (TextView) convertView.findViewById(R.id.txt_main_activity_item);
				imgMainActivityItem.setImageResource(menulist.get(position).getIco());
				txtMainActivityItem.setText(menulist.get(position).getLabel());
				return convertView;
			}
		}
		/**
		 * 图标菜单
		 */
	    private List<MainMenu> menulist;
	    /**
	     * 图标菜单的数据源
	     */
		private void initMenu(){
			//如果能上门取衣就增加上门取衣菜单
			menulist=new ArrayList<MainMenu>();
			if(SaveUserInfo.canvisit(this.activity)){
				menulist.add(new MainMenu("上门取衣",R.drawable.main_visit,new MainMenu.MainMenuListener() {
					@Override
					public void event() {
						VisitTaskActivity.gotoActivity(activity);
					}
				}));
			}
			// True when the stored shop id is empty; captured by the receive-goods listener below
			// and read again on each tap.
			boolean runner=SaveUserInfo.getShopId(this.activity).equals("");//是否为跑腿代理号
			if(!runner){
				menulist.add(new MainMenu("店内收衣",R.drawable.main_create,new MainMenu.MainMenuListener() {
					@Override
					public void event() {
						// onYesClick opens VisitAllTaskActivity and onNoClick opens
						// CRInputActivity; the trailing true is passed through to
						// MessageConfirmDialog unchanged.
						MessageConfirmDialog.show(activity,"类型", "客户是否已经下过单？", "暂时没有", "已经下单", new MessageConfirmDialog.OnButtonClickListener() {
							@Override
							public void onYesClick() {
								VisitAllTaskActivity.gotoActivity(activity);
							}
							@Override
							public void onNoClick() {
								CRInputActivity.gotoActivity(activity);
							}
						},true);
					}
				}));
			}

			//如果是代理会员自己的店铺，则屏蔽该功能。
			if(!runner)
				menulist.add(new MainMenu("交付物流",R.drawable.main_handtoup,new MainMenu.MainMenuListener() {
					@Override
					public void event() {
						HandToUpActivity.gotoActivity(activity);
					}
				}));

			// Always added; in runner mode it goes straight to ReceiveListActivity, otherwise a
			// dialog chooses between ReceiveListActivity and ReceiveFromPStaffListActivity.
			menulist.add(new MainMenu("确认收货",R.drawable.main_receive,new MainMenu.MainMenuListener() {
				@Override
				public void event() {
					if(runner){//如果是跑腿员工登录，则只能收本员工的货了
						ReceiveListActivity.gotoActivity(activity);
					}else{
						MessageConfirmDialog.show(activity,"提示", "选择处理来源：","收衣人员" ,"物流交付", new MessageConfirmDialog.OnButtonClickListener() {
							@Override
							public void onYesClick() {
								ReceiveListActivity.gotoActivity(activity);
							}
							@Override
							public void onNoClick() {
								ReceiveFromPStaffListActivity.gotoActivity(activity);
							}
							}
							,true);
					}
				}
			}));
				menulist.add(new MainMenu("交还客户",R.drawable.main_handtocustomer,new MainMenu.MainMenuListener() {
					@Override
					public void event() {
						ToCustomMainActivity.gotoActivity(activity);
					}
				}));


			// Exactly one of these two entries is added, so the tile count stays the same either
			// way: a runner without the visit permission gets 12 tiles, and a non-runner with it
			// gets 15.
			if(runner){
				menulist.add(new MainMenu("交付商铺",R.drawable.main_handtomechant,new MainMenu.MainMenuListener() {
					@Override
					public void event() {
						MechantListActivity.gotoActivity(activity);
					}
				}));
			}else
				menulist.add(new MainMenu("衣物汇总",R.drawable.main_handtomechant,new MainMenu.MainMenuListener() {
					@Override
					public void event() {
						HandToUpMechantActivity.gotoActivity(activity);
					}
				}));


			menulist.add(new MainMenu("送还历史",R.drawable.main_handhistory,new MainMenu.MainMenuListener() {
				@Override
				public void event() {
					HistoryActivity.gotoActivity(activity);
				}
			}));
			menulist.add(new MainMenu("待支付订单",R.drawable.main_nopay,new MainMenu.MainMenuListener() {
				@Override
				public void event() {
					NoPayListActivity.gotoActivity(activity);
				}
			}));
			menulist.add(new MainMenu("异常订单",R.drawable.main_error,new MainMenu.MainMenuListener() {
				@Override
				public void event() {
					AbOrderActivity.gotoActivity(activity);
				}
			}));
			menulist.add(new MainMenu("取消记录",R.drawable.main_cancel,new MainMenu.MainMenuListener() {
				@Override
				public void event() {
					CancelHistroyActivity.gotoActivity(activity);
				}
			}));
			menulist.add(new MainMenu("会员充值",R.drawable.main_money,new MainMenu.MainMenuListener() {
				@Override
				public void event() {
					RechargeActivity.gotoActivity(activity);
				}
			}));
			menulist.add(new MainMenu("订单退款",R.drawable.main_ordermanager,new MainMenu.MainMenuListener() {
				@Override
				public void event() {
					OrderListActivity.gotoActivity(activity);
				}
			}));
			menulist.add(new MainMenu("我的条码",R.drawable.main_mycode,new MainMenu.MainMenuListener() {
				@Override
				public void event() {
					MyBarcodeActivity.gotoActivity(activity);
				}
			}));
			menulist.add(new MainMenu("我的帐户",R.drawable.main_myspace,new MainMenu.MainMenuListener() {
				@Override
				public void event() {
					UserSpaceActivity.gotoActivity(activity);
				}
			}));

			// Asks first, since clearCache blocks the screen with an undismissable dialog until
			// deletion finishes.
			menulist.add(new MainMenu("清除图片",R.drawable.main_clear,new MainMenu.MainMenuListener() {
				@Override
				public void event() {
					MessageConfirmDialog.show(activity, "提示", "是否清除以往收衣过程中产生的图片?", new MessageConfirmDialog.OnButtonClickListener() {
						@Override
						public void onYesClick() {
							clearCache();
						}
						@Override
						public void onNoClick() {
						}
					},true);
				}
			}));
		}
		/**Gridview的数据源end**/
		
		private MainAdapter adapter;
		private GridView gvMain;
		private TextView txtMainMsgtext; 
		private LinearLayout llMainMsgtext;
		private LayoutInflater inflater;
		private SharedPreferences sh;
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The layout must be set before the findViewById calls below, and initMenu must fill
			// menulist before the adapter is created and attached.
			setContentView(R.layout.main_activity);
			activity=this;
			inflater=LayoutInflater.from(activity);
			// The "noti" preferences hold the pushed message fields: "content" is read in onResume
			// and "sid" on banner tap.
			sh=YTools.getSharePreferences(activity, "noti");
			//gv_main数据源1
			initMenu();
			//widget number group begin
			imgMsg=(ImageView)findViewById(R.id.img_msg);
			llMainMsgtext=(LinearLayout)findViewById(R.id.ll_main_msgtext);
			txtMainMsgtext=(TextView)findViewById(R.id.txt_main_msgtext);
			gvMain=(GridView)findViewById(R.id.gv_main);
			//控件初始化结束
			initRequest();
			initWidgetEvent();
			//gv_main数据源2
			adapter=new MainAdapter();
			gvMain.setAdapter(adapter);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		private void initRequest() {
		}
		
		private void initWidgetEvent(){

					//查看信息
					imgMsg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MsgSysListActivity.gotoActivity(activity);
						}
					});
					//查看信息内容
					llMainMsgtext.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// An empty sid only hides the banner without opening a detail screen;
							// the banner returns on the next onResume if "content" is still
							// non-empty.
							String sid=sh.getString("sid", "");
							if(sid!=null && sid.length()>0){
								MsgSysDetailActivity.gotoActivity(activity, sid);
							}
							llMainMsgtext.setVisibility(View.GONE);
						}
					});
					
					//图标菜单事件
					gvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							// Position maps directly into menulist because the adapter renders
							// that same list in the same order.
							MainMenu.MainMenuListener l=menulist.get(position).getListener();
							if(l!=null){
								l.event();
							}
						}
					});
		}
		@Override
		protected void onResume() {
			super.onResume();	
			// The latest system message that push stored; opening it clears "noti", so it shows until a newer one.
			String content=sh.getString("content", "");
			txtMainMsgtext.setText(content);
			llMainMsgtext.setVisibility(content.length()>0?View.VISIBLE:View.GONE);
		}
		
		
	
		/**
		 * 双击back键结束整个应用
		 */
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Stays false for the back key, which is never passed to super.onKeyDown, so the
			// default back handling does not run; other keys are delegated.
			boolean ret=false;
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            if (!isExit) {
	                isExit = true;
	                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
	                // Runs on its own timer thread; after 2000 ms it resets isExit and cancels
	                // itself so the thread ends.
	                Timer tExit = new Timer();
	                tExit.schedule(new TimerTask() {
	                    @Override
	                    public void run() {
	                        isExit = false;
	                        tExit.cancel();
	                    }
	                }, 2000); 
	            } else {
	            	//当用户退出程序时，停止文件上传服务
	            	UpFileService.stopUpFileService(this.activity);
	            	this.finish();
	                System.exit(0);
	            }
	        }else ret=super.onKeyDown(keyCode, event);
	        return ret;
	    }

		/**
		 * Non-null only between clearCache showing the dialog and delHandler dismissing it.
		 */
		private AlertDialog busydialog;
		/**
		 * 进度条信号量
		 */
		private Handler delHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				busydialog.dismiss();
				busydialog=null;
				Toast.makeText(activity, "清除成功", Toast.LENGTH_SHORT).show();
			}
		};
	/**
	 * 清除缓存
	 */
	private void clearCache(){
		busydialog=new AlertDialog.Builder(activity).create();
		busydialog.setCancelable(false);// 不能通过返回键关闭对话框
		busydialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
		// The custom layout is set after show(), so it replaces the content the AlertDialog
		// installs when it is first shown.
		busydialog.show();
		Window window = busydialog.getWindow(); 
		window.setContentView(R.layout.watingview);
		ImageView img=(ImageView)window.findViewById(R.id.img_wating);
		img.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.uej_wating));
		WindowManager		m = window.getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
		Point outSize=new Point();
		d.getSize(outSize);
		// The factor 1.0 makes the dialog as wide as the display, for example a 1080-pixel-wide
		// screen gives p.width 1080.
		p.width = (int) (outSize.x * 1.0);    //宽度设置为全屏的1.0
		window.setAttributes(p);
		//启动线程去删除数据
		Thread th=new Thread(){
			@Override
			public void run() {
				YFileManager.removeMerchantCacheFiles();
				delHandler.sendEmptyMessage(0);
			}
		};
		th.start();
	}

}
