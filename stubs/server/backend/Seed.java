// Stands in for the backend's database tables: the records of data/seed.json, read by Gson and changed in memory.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The whole seed file; one public field per table. Later issues add fields (Gson fills them by name). */
public class Seed {
	public List<Department> departments = new ArrayList<>();
	public List<Shop> shops = new ArrayList<>();
	public List<Staff> staff = new ArrayList<>();
	public List<ClothType> clothtypes = new ArrayList<>();
	/** clothtypeid (a selectable type-0 subtype) → its outline views. */
	public Map<String, List<Shade>> shades = new LinkedHashMap<>();
	public List<Member> members = new ArrayList<>();
	public List<Order> orders = new ArrayList<>();
	public List<Cloth> clothes = new ArrayList<>();
	public List<Batch> batches = new ArrayList<>();
	public List<BarcodeRange> barcodes = new ArrayList<>();
	public List<Message> messages = new ArrayList<>();
	public AppVersion version = new AppVersion();

	public static class Department {
		public String departmentid;
		public String departmentname;
		public String parentid;
	}

	public static class Shop {
		public String shopid;
		public String shopname;
		public String departmentid;
		public String telephone;
		public String address;
	}

	public static class Staff {
		public String staffid;
		public String username;
		/** md5(md5(plain)), lowercase hex, as the app sends it. */
		public String password;
		/** Plain XMPP password; login hands it out Blowfish-encrypted as openfirepwd. */
		public String xmpppwd;
		public String realname;
		public String telephone;
		/** "shop", "runner" or "logistics". */
		public String role;
		/** "" for runners and logistics staff. */
		public String shopid;
		public String departmentid;
		/** "1" working (receiving clothes), "0" paused. */
		public String staffstatus;
		/** "1" = takes no door pickups (the app hides 上门取衣). */
		public String takeclothtype;
		/** Runners only: the shops served and whether the runner takes orders for each. */
		public List<Serve> serves = new ArrayList<>();
		/** Sub-accounts only: username of the shop account that created it. */
		public String parent;
	}

	public static class Serve {
		public String shopid;
		public boolean working;
	}

	public static class ClothType {
		public String clothtypeid;
		public String clothtypename;
		/** "0" at the top of the type-0 tree, else the parent's clothtypeid. */
		public String parentid;
		/** "0" garment type, "1" accessory, "2" defect type. */
		public String type;
		public String typedescr;
		/** Washing price of a selectable type-0 subtype; null otherwise. */
		public BigDecimal price;
	}

	public static class Shade {
		public String name;
		/** File name under files/; the answer's baseimageurl is the server's files/ URL. */
		public String imgsrc;
		public List<Point> pointdata = new ArrayList<>();
	}

	/** A defect point, in pixels of the 640x640 outline image. */
	public static class Point {
		public String description;
		public int x;
		public int y;
	}

	public static class Member {
		public String memberid;
		public String realname;
		public String telephone;
		public BigDecimal balance;
		public String cardcode;
		public String hasweixin;
	}

	public static class Order {
		public String orderinfoid;
		public String shopid;
		public String telephone;
		public String addressinfo;
		public String insertime;
		public String pickclothtime;
		/** "0" the customer brings the clothes to the shop, "1" door pickup by {@link #staff}. */
		public String takeclothtype;
		/** Username of the staff who picks up (door pickup tasks). */
		public String staff;
		/** "0" waiting for the clothes. */
		public String status;
		/** true for an order opened at the counter by savetelephone.do (not an online order or a pickup task). */
		public boolean counter;
		/** Set when the clothes are taken in (createorder.do, status "1"): the collecting staff's username, when. */
		public String collector;
		public String collecttime;
		/** Sum of the garments' washing prices, and of their insured-price fees (保价费用), at createorder.do. */
		public BigDecimal totalfee;
		public BigDecimal servicefee;
		/** Whether the order is paid, and how ("cash", "vipcard"); a committed order starts unpaid. */
		public boolean paid;
		public String payway;
		/** Offers an online order may carry: discount on the washing prices (0.85 = 8.5折; null = none), coupon, points. */
		public BigDecimal discount;
		public BigDecimal couponprice;
		public BigDecimal integralvalue;
		/** The amount collected when it was paid. */
		public BigDecimal paidmoney;
	}

	/** One garment of an order (an order detail) with its attachments: the record that every area moves along. */
	public static class Cloth {
		public String orderdetailid;
		public String orderinfoid;
		public String barcode;
		public String clothtypeid;
		public String clothtypename;
		public BigDecimal price;
		public String color;
		public String insuredprice;
		public String specialrequire;
		/** Stored photo references, joined by ",". */
		public String clothimage;
		public String images;
		public String imagedescr;
		public List<Attachment> attachments = new ArrayList<>();
		/** Username of the staff who holds it now. */
		public String holder;
		/** What happened to it, oldest first (the logistics screens show them). */
		public List<Log> logs = new ArrayList<>();
		/** "1" in the washing flow, "3" back in the shop for the customer, "4" awaiting the customer, "7" handed over. */
		public String status;
		/** null none, "0" applied, "1" in hand, "2" refunded, "3" failed, "4"/"5" approved (cash/online), "6" refused. */
		public String refundstatus;
		public String refundreason;
		/** The refund's progress, oldest first (refundLogistic.do). */
		public List<Log> refundlogs = new ArrayList<>();
		/** "0" abnormal, "2" handled, null normal. */
		public String abnormalstatus;
		/** Compensation the shop paid for it (clickPayIndemnity.do). */
		public BigDecimal penalty;
		/** When it was handed back to the customer (handorderdetail.do); null = not yet. */
		public String backtime;
	}

	public static class Attachment {
		public String attachmentid;
		public String attachmentname;
		public String barcode;
		public String images;
		public String imagesdescr;
		/** "0" abnormal, "2" handled, null normal. */
		public String abnormalstatus;
	}

	public static class Log {
		public String time;
		public String text;
	}

	/** Clothes handed from one staff to another, keyed by the handing staff and its time. */
	public static class Batch {
		public String batchid;
		/** Usernames of the handing and the receiving staff. */
		public String from;
		public String to;
		public String time;
		/** AppConfig's states: "2" pending, "1"/"7" received, "5" abnormal (something missing). */
		public String state;
		/** Barcodes of the clothes and attachments handed, and of those the receiver found missing. */
		public List<String> codes = new ArrayList<>();
		public List<String> missing = new ArrayList<>();
	}

	public static class BarcodeRange {
		public String barcodeid;
		/** Username of the staff who drew the range. */
		public String username;
		public long mincode;
		public long maxcode;
		/** Last code used on an order; null = none used. */
		public Long currentcode;
		public List<Long> invlidcode = new ArrayList<>();
		public boolean cancelled;
	}

	public static class Message {
		public String messageid;
		public String header;
		public String content;
		public String insertime;
	}

	public static class AppVersion {
		public String appname;
		/** Newest versionCode; the app offers an update when its own is lower. */
		public int appnum;
		/** Lowest allowed versionCode; below it the app must update. */
		public int lowestver;
		/** APK file under files/; empty = no download (appurl ""). */
		public String apkfile;
	}

	/** Reset codes sent by SMS (pwd/sendResetCode.do): the newest one per username. */
	public List<SmsCode> smscodes = new ArrayList<>();
	/** Texts sent with 意见反馈 (clickFeedBack.do). */
	public List<Feedback> feedbacks = new ArrayList<>();
	/** A runner's settlement bills (结算记录). */
	public List<Bill> bills = new ArrayList<>();

	public static class SmsCode {
		public String username;
		public String telephone;
		public String code;
		public String time;
	}

	public static class Feedback {
		public String username;
		public String content;
		public String time;
	}

	public static class Bill {
		public String billid;
		/** Username of the runner. */
		public String username;
		public String starttime;
		public String endtime;
		/** Orders picked up from customers and orders delivered in the period. */
		public List<BillOrder> received = new ArrayList<>();
		public List<BillOrder> sent = new ArrayList<>();
	}

	public static class BillOrder {
		public String orderinfoid;
		public String addressinfo;
		/** When it was picked up or delivered. */
		public String time;
		/** Number of clothes. */
		public int clothes;
	}
}
