/*
 * Keeps the shop's local SQLite cache behind one shared instance: goods, rubrics, banner JSON per
 * rubric, past orders, news rubrics, stored offline orders and a per-URL cache timestamp.
 * createInstance has to run once before getInstance returns anything but null. The nested
 * SQLiteOpenHelper builds or migrates the schema the first time openDatabase asks it for a
 * writable database. Goods rows keep the whole object as Gson JSON, next to separate columns that
 * let rubric filters (LIKE on the rubrics text) and sort orders run in SQL. Reads and writes share
 * one writable connection that openDatabase hands out under a reference count and closeDatabase
 * closes when that count drops to zero.
 */
package ru.renteno.app.mobileshop;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ru.renteno.app.mobileshop.objects.Goods;
import ru.renteno.app.mobileshop.objects.HistoryOrderItem;
import ru.renteno.app.mobileshop.objects.NewsRubrics;
import ru.renteno.app.mobileshop.objects.OfflineOrder;
import ru.renteno.app.mobileshop.objects.Rubric;

/**
 * Built only through createInstance, since the constructor is private.
 */
public class ShopDB
{
	/**
	 * Set once by createInstance and null until then.
	 */
	private static ShopDB sInstance = null;
	private static final String LOG_TAG = "ShopDB";
	private static final String DB_NAME = "Shop.db";
	/**
	 * Raising this needs a matching case in onUpgrade for the old number and the new columns in
	 * the CREATE_QUERY strings, because fresh installs go through onCreate only.
	 */
	private static final int DB_VERSION = 17;


	/**
	 * Projection of eight GoodsTable columns that callers can pass as the columns argument of the
	 * goods query methods instead of reading the full src_json.
	 */
	public static final String[] COLUMNS_FOR_CARD = new String[]{
			GoodsTable._ID,
			GoodsTable.COLUMN_COST,
			GoodsTable.COLUMN_IMAGE_URL,
			GoodsTable.COLUMN_NAME,
			GoodsTable.COLUMN_SHORT_NAME,
			GoodsTable.COLUMN_RUBRIC_MAIN,
			GoodsTable.COLUMN_OLD_PRICE,
			GoodsTable.COLUMN_OLD_VISIBILITY,
	};


	/**
	 * Column names and DDL for the Banners table, created by onCreate and by the upgrade step from
	 * version 2.
	 */
	public static class BannersTable implements BaseColumns
	{
		public static final String TABLE_NAME = "Banners";


		public static final String COLUMN_PRODUCT_ID = "product_id";
		public static final String COLUMN_POSITION = "position";
		public static final String COLUMN_WEIGHT = "weight";
		public static final String COLUMN_TYPE = "type";
		public static final String COLUMN_ACTION = "action";
		public static final String COLUMN_URL = "url";

		static final String CREATE_QUERY =
				"CREATE TABLE " + TABLE_NAME + " (" +
						BaseColumns._ID + "INTEGER" + " PRIMARY KEY, " +
						COLUMN_PRODUCT_ID + "INTEGER" + ", " +
						COLUMN_POSITION + "INTEGER, " +
						COLUMN_WEIGHT + "INTEGER, " +
						COLUMN_TYPE + "TEXT NOT NULL, " +
						COLUMN_ACTION + "TEXT NOT NULL, " +
						COLUMN_URL + "TEXT NOT NULL)";
	}

	/**
	 * _ID is the primary key and addBanners writes with replace, so a second write for the same
	 * rubric swaps the stored JSON instead of adding a row.
	 */
	public static class BannerRubricTable implements BaseColumns
	{
		public static final String TABLE_NAME = "BannersRubric";

		public static final String COLUMN_SRC_JSON = "src_json";

		static final String CREATE_QUERY =
				"CREATE TABLE " + TABLE_NAME + " (" +
						BaseColumns._ID + " INTEGER" + " PRIMARY KEY, " +
						COLUMN_SRC_JSON + " TEXT NOT NULL)";
	}

	/**
	 * src_json holds the full Gson form that getGoods reads back; the other columns copy single
	 * fields so queries can filter and sort in SQL.
	 */
	public static class GoodsTable implements BaseColumns
	{
		public static final String TABLE_NAME = "GoodsTable";

		/**
		 * Searched with LIKE patterns that expect the rubric id between literal underscores; see
		 * queryForRubrics.
		 */
		public static final String COLUMN_RUBRICS = "rubrics";
		public static final String COLUMN_RUBRIC_MAIN = "rubric_main";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_SHORT_NAME = "short_name";
		public static final String COLUMN_COST = "cost";
		public static final String COLUMN_IMAGE_URL = "image_url";
		public static final String COLUMN_SRC_JSON = "src_json";
		public static final String COLUMN_WEIGHT = "weight";
		public static final String COLUMN_CHANGED = "changed";
		public static final String COLUMN_CREATED = "created";
		public static final String COLUMN_DATE_RECEIPT_GOODS = "date_receipt_goods";
		public static final String COLUMN_IN_STOCK = "in_stock";
		public static final String COLUMN_RUBRIC_FRONT_PAGE = "rubric_front_page";
		public static final String COLUMN_OLD_PRICE = "old_price";
		public static final String COLUMN_OLD_VISIBILITY = "old_visibility";

		static final String CREATE_QUERY =
				"CREATE TABLE " + TABLE_NAME + " (" +
						BaseColumns._ID + " INTEGER" + " PRIMARY KEY, " +
						COLUMN_IMAGE_URL + " TEXT NOT NULL, " +
						COLUMN_RUBRICS + " TEXT" + ", " +
						COLUMN_NAME + " TEXT NOT NULL, " +
						COLUMN_SHORT_NAME + " TEXT NOT NULL, " +
						COLUMN_COST + " INTEGER" + ", " +
						COLUMN_SRC_JSON + " TEXT NOT NULL, " +
						COLUMN_WEIGHT + " INTEGER, " +
						COLUMN_CHANGED + " INTEGER, " +
						COLUMN_CREATED + " INTEGER, " +
						COLUMN_DATE_RECEIPT_GOODS + " TEXT, " +
						COLUMN_IN_STOCK + " INTEGER, " +
						COLUMN_RUBRIC_FRONT_PAGE + " INTEGER, " +
						COLUMN_OLD_PRICE + " INTEGER, " +
						COLUMN_OLD_VISIBILITY + " TEXT, " +
						COLUMN_RUBRIC_MAIN + " INTEGER" + ")";

	}

	/**
	 * Store cache timestamps per URL
	 */
	public static class CacheTimeTable implements BaseColumns
	{
		public static final String TABLE_NAME = "CacheTimeTable";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_URL = "url";



		/**
		 * time is declared TEXT, so the millisecond value from replaceCacheTime is stored as text
		 * and getCacheTime parses it back with Long.valueOf.
		 */
		static final String CREATE_QUERY =
				"CREATE TABLE " + TABLE_NAME + " (" +
						BaseColumns._ID + " INTEGER" + " PRIMARY KEY , " +
						COLUMN_URL + " TEXT, " +
						COLUMN_TIME + " TEXT)";
	}

	/**
	 * view is the value queryRubrics filters on (1 or 3), and weight gives the ascending list
	 * order.
	 */
	public static class RubricsTable implements BaseColumns
	{
		public static final String TABLE_NAME = "RubricsTable";

		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_VIEW = "view";
		public static final String COLUMN_WEIGHT = "weight";

		static final String CREATE_QUERY =
				"CREATE TABLE " + TABLE_NAME + " (" +
						BaseColumns._ID + " INTEGER" + " PRIMARY KEY, " +
						COLUMN_NAME + " TEXT NOT NULL, " +
						COLUMN_VIEW + " INTEGER, " +
						COLUMN_WEIGHT + " INTEGER)";

	}

	/**
	 * Store made orders
	 */
	public static class HistoryOrdersTable implements BaseColumns
	{
		public static final String TABLE_NAME = "HistoryOrdersTable";

		public static final String COLUMN_TYPE = "type";
		public static final String COLUMN_SRC_JSON = "src_json";
		public static final String COLUMN_DATE = "date";

		/**
		 * addOrderItem fills _ID with the order number, and date only drives the newest-first
		 * order in getAllOrders.
		 */
		static final String CREATE_QUERY =
				"CREATE TABLE " + TABLE_NAME + " (" +
						BaseColumns._ID + " INTEGER PRIMARY KEY, " +
						COLUMN_TYPE + " INTEGER, " +
						COLUMN_SRC_JSON + " TEXT NOT NULL, " +
						COLUMN_DATE + " INTEGER)";

	}

	public static class NewsRubricsTable implements BaseColumns
	{
		public static final String TABLE_NAME = "NewsRubricsTable";

		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_WEIGHT = "weight";
		public static final String COLUMN_TYPE = "type";


		/**
		 * _ID is AUTOINCREMENT, so addNewsRubric leaves it out, and rows are read back by weight,
		 * not by id.
		 */
		static final String CREATE_QUERY =
				"CREATE TABLE " + TABLE_NAME + " (" +
						BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
						COLUMN_NAME + " TEXT NOT NULL, " +
						COLUMN_TYPE + " TEXT NOT NULL, " +
						COLUMN_WEIGHT + " INTEGER)";
	}

	public static class OfflineOrderTable implements BaseColumns
	{
		public static final String TABLE_NAME = "OfflineOrderTable";

		public static final String COLUMN_PARAMS = "params";


		/**
		 * Each row is one OfflineOrder as Gson JSON; its AUTOINCREMENT _ID is the key
		 * deleteOfflineOrder takes.
		 */
		static final String CREATE_QUERY =
				"CREATE TABLE " + TABLE_NAME + " (" +
						BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
						COLUMN_PARAMS + " TEXT NOT NULL)";
	}

	/**
	 * SQLite opener delegate
	 */
	private final SQLiteOpenHelper mSQLiteOpenHelper;

	/**
	 * Writable database instance
	 */
	private SQLiteDatabase mWritableDatabase;

	/**
	 * Number of openDatabase calls not yet matched by closeDatabase; both changes happen inside
	 * synchronized methods.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	/**
	 * One Gson shared for goods, order history and orders read back from JSON.
	 */
	private final Gson mGson;

	/**
	 * ShopDB constructor
	 *
	 * @param context Context (for SQLiteOpenHelper)
	 */
	private ShopDB(Context context)
	{
		Log.v(LOG_TAG, "constructor");
		// Building the helper opens nothing; onCreate or onUpgrade runs later, on the first
		// getWritableDatabase call made from openDatabase.
		this.mSQLiteOpenHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				// Creates all eight tables in their version 17 shape, so a fresh install skips
				// onUpgrade.
				db.execSQL(GoodsTable.CREATE_QUERY);
				db.execSQL(RubricsTable.CREATE_QUERY);
				db.execSQL(HistoryOrdersTable.CREATE_QUERY);
				db.execSQL(BannersTable.CREATE_QUERY);
				db.execSQL(CacheTimeTable.CREATE_QUERY);
				db.execSQL(NewsRubricsTable.CREATE_QUERY);
				db.execSQL(OfflineOrderTable.CREATE_QUERY);
				db.execSQL(BannerRubricTable.CREATE_QUERY);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
				// cases fall through so every later migration step is applied too
				switch (oldVersion)
				{
					// Example: a database at version 13 enters at case 13, adds old_price and
					// old_visibility, then creates the news rubric, offline order and banner
					// rubric tables, and stops at default.
					case 1:
						db.execSQL(HistoryOrdersTable.CREATE_QUERY);
					case 2:
						db.execSQL(BannersTable.CREATE_QUERY);
					case 3:
						db.execSQL("alter table " + RubricsTable.TABLE_NAME + " add column " + RubricsTable.COLUMN_WEIGHT + " INTEGER");
					case 4:
						db.execSQL("alter table " + GoodsTable.TABLE_NAME + " add column " + GoodsTable.COLUMN_RUBRIC_MAIN + " INTEGER");
					case 5:
						db.execSQL("alter table " + GoodsTable.TABLE_NAME + " add column " + GoodsTable.COLUMN_WEIGHT + " INTEGER");
						db.execSQL("alter table " + GoodsTable.TABLE_NAME + " add column " + GoodsTable.COLUMN_CHANGED + " INTEGER");
						db.execSQL("alter table " + GoodsTable.TABLE_NAME + " add column " + GoodsTable.COLUMN_CREATED + " INTEGER");
					case 6:
						db.execSQL("alter table " + GoodsTable.TABLE_NAME + " add column " + GoodsTable.COLUMN_DATE_RECEIPT_GOODS + " TEXT");
					case 7:
						db.execSQL("alter table " + GoodsTable.TABLE_NAME + " add column " + GoodsTable.COLUMN_IN_STOCK + " INTEGER");
					case 8:
						db.execSQL("alter table " + RubricsTable.TABLE_NAME + " add column " + RubricsTable.COLUMN_VIEW + " INTEGER");
					case 9:
						db.execSQL(CacheTimeTable.CREATE_QUERY);
					case 10:
						db.execSQL("alter table " + GoodsTable.TABLE_NAME + " add column " + GoodsTable.COLUMN_RUBRIC_FRONT_PAGE + " INTEGER");
					case 11:
						// Runs through the Shop singleton, so Shop.getInstance() must already be
						// usable whenever the first openDatabase call triggers an upgrade from 11
						// or below.
						Shop.getInstance().getBasket().clearBasket();
					case 12:
						// SQLite will not add a NOT NULL column to an existing table without a
						// non-null default, so the default is what lets old goods rows take this
						// column.
						db.execSQL("alter table " + GoodsTable.TABLE_NAME + " add column " + GoodsTable.COLUMN_SHORT_NAME + " TEXT NOT NULL DEFAULT \'\'");
					case 13:
						db.execSQL("alter table " + GoodsTable.TABLE_NAME + " add column " + GoodsTable.COLUMN_OLD_PRICE + " INTEGER");
						db.execSQL("alter table " + GoodsTable.TABLE_NAME + " add column " + GoodsTable.COLUMN_OLD_VISIBILITY + " TEXT");
					case 14:
						db.execSQL(NewsRubricsTable.CREATE_QUERY);
					case 15:
						db.execSQL(OfflineOrderTable.CREATE_QUERY);
					case 16:
						db.execSQL(BannerRubricTable.CREATE_QUERY);
					// Version 17 itself, or any number not listed, changes nothing.
					default:
						break;
				}
			}

		};
		mGson = new Gson();
	}

	/**
	 * Create singleton instance
	 *
	 * @param context Context (will be used only in first call)
	 */
	public static synchronized void createInstance(Context context)
	{
		// Later calls keep the first instance and only log a warning, and their Context goes
		// unused.
		if (sInstance == null)
			sInstance = new ShopDB(context);
		else
			Log.w(LOG_TAG, "You have to call ShopDB.createInstance(...)!!!");
	}

	/**
	 * @return Current instance
	 */
	public static synchronized ShopDB getInstance()
	{
		// Null if createInstance has not run yet.
		return sInstance;
	}

	/**
	 * Open database, if it wasn't opened before
	 *
	 * @return SQLiteDatabase instance
	 */
	public synchronized SQLiteDatabase openDatabase()
	{
		// Only the first holder makes the helper open the file and run onCreate or onUpgrade;
		// later callers get the same object. Example: three calls in a row open once and leave the
		// counter at 3.
		if (mOpenCounter.incrementAndGet() == 1)
			mWritableDatabase = mSQLiteOpenHelper.getWritableDatabase();
		return mWritableDatabase;
	}

	/**
	 * Close database, if there is no more opened references
	 */
	public synchronized void closeDatabase()
	{
		// Closes only when the last holder lets go. With the counter at 3, the third closeDatabase
		// closes the file, and the next openDatabase reopens it.
		if (mOpenCounter.decrementAndGet() == 0)
			mWritableDatabase.close();
	}

	@Override
	protected void finalize() throws Throwable
	{
		// Logs only, then defers to Object.finalize; no connection is closed here.
		Log.w(LOG_TAG, "finalize :(");
		super.finalize();
	}

	/**
	 * Inserts with tid as the primary key. SQLiteDatabase.insert returns -1 on a duplicate id
	 * instead of throwing, so a repeated tid keeps the old row, and refreshing the list means
	 * calling deleteAllRubrics first.
	 */
	synchronized void addRubric(Rubric rubric)
	{
		Log.v(LOG_TAG, "addRubric:" + rubric);
		ContentValues cv = new ContentValues(4);
		cv.put(RubricsTable._ID, rubric.tid);
		cv.put(RubricsTable.COLUMN_NAME, rubric.name);
		cv.put(RubricsTable.COLUMN_WEIGHT, rubric.weight);
		cv.put(RubricsTable.COLUMN_VIEW, rubric.view);
		openDatabase().insert(RubricsTable.TABLE_NAME, null, cv);
	}


	/**
	 * The order number is the primary key. The whole item is stored as JSON, which is what
	 * getAllOrders returns, while date only sets the sort.
	 */
	public synchronized void addOrderItem(HistoryOrderItem item)
	{
		ContentValues cv = new ContentValues(6);
		cv.put(HistoryOrdersTable._ID, item.order_number);
		cv.put(HistoryOrdersTable.COLUMN_DATE, item.date);
		cv.put(HistoryOrdersTable.COLUMN_TYPE, item.type);
		cv.put(HistoryOrdersTable.COLUMN_SRC_JSON, new Gson().toJson(item));
		Log.d("SHOPDBTEST", String.valueOf(item.date));
		openDatabase().insert(HistoryOrdersTable.TABLE_NAME, null, cv);
	}

	/**
	 * A plain insert, so a row whose id already exists stays as it was and insert reports -1;
	 * replaceGoods is the overwriting variant.
	 */
	public synchronized void addGoods(Goods goods)
	{
		Log.v(LOG_TAG, "addGoods:" + goods.getName());
		ContentValues cv = new ContentValues(11);
		cv.put(GoodsTable._ID, goods.getId());
		cv.put(GoodsTable.COLUMN_COST, goods.getPrice());
		cv.put(GoodsTable.COLUMN_IMAGE_URL, goods.getImageUrl());
		cv.put(GoodsTable.COLUMN_NAME, goods.getName());
		cv.put(GoodsTable.COLUMN_SHORT_NAME, goods.getShortName());
		cv.put(GoodsTable.COLUMN_RUBRICS, goods.getRubricsStringForDB());
		cv.put(GoodsTable.COLUMN_SRC_JSON, mGson.toJson(goods));
		cv.put(GoodsTable.COLUMN_WEIGHT, goods.getWeight());
		cv.put(GoodsTable.COLUMN_CHANGED, goods.getChanged());
		cv.put(GoodsTable.COLUMN_CREATED, goods.getCreated());
		cv.put(GoodsTable.COLUMN_IN_STOCK, goods.in_stock);
		cv.put(GoodsTable.COLUMN_DATE_RECEIPT_GOODS, goods.getDateReceiptGoods());
		cv.put(GoodsTable.COLUMN_RUBRIC_MAIN, goods.getRubric_main());
		cv.put(GoodsTable.COLUMN_RUBRIC_FRONT_PAGE, Integer.valueOf(goods.getRubric_front_page()));
		// Without an old price both columns are left out of the row and read back as NULL.
		if (goods.getOldPrice() != null)
		{
			cv.put(GoodsTable.COLUMN_OLD_PRICE, goods.getOldPrice().getCost());
			cv.put(GoodsTable.COLUMN_OLD_VISIBILITY, goods.getOldPrice().getViewVisibility());
		}
		openDatabase().insert(GoodsTable.TABLE_NAME, null, cv);
	}

	/**
	 * Same column set as addGoods, but not synchronized, and replace deletes any row holding the
	 * same _ID before it inserts.
	 */
	public void replaceGoods(Goods goods)
	{
		ContentValues cv = new ContentValues(11);
		cv.put(GoodsTable._ID, goods.getId());
		cv.put(GoodsTable.COLUMN_COST, goods.getPrice());
		cv.put(GoodsTable.COLUMN_IMAGE_URL, goods.getImageUrl());
		cv.put(GoodsTable.COLUMN_NAME, goods.getName());
		cv.put(GoodsTable.COLUMN_SHORT_NAME, goods.getShortName());
		cv.put(GoodsTable.COLUMN_RUBRICS, goods.getRubricsStringForDB());
		cv.put(GoodsTable.COLUMN_SRC_JSON, mGson.toJson(goods));
		cv.put(GoodsTable.COLUMN_WEIGHT, goods.getWeight());
		cv.put(GoodsTable.COLUMN_CHANGED, goods.getChanged());
		cv.put(GoodsTable.COLUMN_CREATED, goods.getCreated());
		cv.put(GoodsTable.COLUMN_IN_STOCK, goods.in_stock);
		cv.put(GoodsTable.COLUMN_DATE_RECEIPT_GOODS, goods.getDateReceiptGoods());
		cv.put(GoodsTable.COLUMN_RUBRIC_MAIN, goods.getRubric_main());
		cv.put(GoodsTable.COLUMN_RUBRIC_FRONT_PAGE, Integer.valueOf(goods.getRubric_front_page()));
		if (goods.getOldPrice() != null)
		{
			cv.put(GoodsTable.COLUMN_OLD_PRICE, goods.getOldPrice().getCost());
			cv.put(GoodsTable.COLUMN_OLD_VISIBILITY, goods.getOldPrice().getViewVisibility());
		}
		// Replaces any row with the same _ID.
		openDatabase().replace(GoodsTable.TABLE_NAME, null, cv);
	}

	/**
	 * Stamps url with the current time in milliseconds. It updates the row that getID finds, so
	 * each url keeps a single row as long as writes come through here.
	 */
	public void replaceCacheTime(String url)
	{


		Long tsLong = (new Date()).getTime();

		ContentValues cv = new ContentValues(2);
		cv.put(CacheTimeTable.COLUMN_URL, url);
		cv.put(CacheTimeTable.COLUMN_TIME, tsLong);
		// getID goes through openDatabase, which sets mWritableDatabase, so this lookup has to
		// come before the insert or update below uses that field directly.
		int id = getID(url);
		if (id == -1)
		{
			mWritableDatabase.insert(CacheTimeTable.TABLE_NAME, null, cv);
		} else
		{
			Log.d("CACHETEST", "Update id = " + id);
			mWritableDatabase.update(CacheTimeTable.TABLE_NAME, cv, CacheTimeTable._ID + "=?",
					new String[]{Integer.toString(id)});
		}
	}

	/**
	 * Returns the _ID of the first row for url, or -1 when there is none, and closes the cursor on
	 * both paths.
	 */
	private int getID(String url)
	{
		Cursor c = openDatabase().query(CacheTimeTable.TABLE_NAME, new String[]{CacheTimeTable._ID}, "url =?",
				new String[]{url}, null, null, null, null);
		if (c.moveToFirst())
		{
			int id = c.getInt(c.getColumnIndex(CacheTimeTable._ID));
			c.close();
			return id;
		} else
		{
			c.close();
			return -1;
		}
	}

	/**
	 * Returns the stored milliseconds for url. It returns 0 when there is no row or anything
	 * throws, including a time that does not parse as a long.
	 */
	public Long getCacheTime(String url)
	{
		try
		{
			String where = CacheTimeTable.COLUMN_URL + " = ?";
			Cursor c = openDatabase().query(CacheTimeTable.TABLE_NAME, new String[]{CacheTimeTable.COLUMN_TIME}, where,
					new String[]{url}, null, null, null);
			Log.d("CACHETEST", "Count :" + c.getCount());
			if (c.moveToFirst())
			{
				try
				{
					// The finally closes the cursor after the value is read and before it is
					// returned.
					return Long.valueOf(c.getString(c.getColumnIndex(CacheTimeTable.COLUMN_TIME)));
				} finally
				{
					c.close();
				}
			}
			else{
				c.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.d("CACHETEST", e.getMessage());
		}
		return 0L;

	}

	/**
	 * ribricID becomes the primary key, so calling again for the same rubric replaces the stored
	 * JSON.
	 */
	public synchronized void addBanners(int ribricID, String json)
	{

		ContentValues cv = new ContentValues(3);
		cv.put(BannerRubricTable._ID, ribricID);
		cv.put(BannerRubricTable.COLUMN_SRC_JSON, json);
		openDatabase().replace(BannerRubricTable.TABLE_NAME, null, cv);
	}

	/**
	 * Returns a fixed fallback label when no rubric has this id, such as id 0, which
	 * queryForRubrics treats as all goods.
	 */
	public synchronized String getRubricName(int rubricId)
	{
		String selection = RubricsTable._ID + " = " + rubricId;
		Cursor c = openDatabase().query(RubricsTable.TABLE_NAME, new String[]{RubricsTable.COLUMN_NAME}, selection,
				null, null, null, null);
		if (c.moveToFirst())
		{
			String name = c.getString(c.getColumnIndex(RubricsTable.COLUMN_NAME));
			c.close();
			return name;
		} else
		{
			c.close();
			return  "Все товары";
		}
	}

	/**
	 * Parses each stored JSON back into a HistoryOrderItem, newest date first; an empty table
	 * gives an empty list.
	 */
	public synchronized List<HistoryOrderItem> getAllOrders()
	{
		List<HistoryOrderItem> result = new ArrayList<HistoryOrderItem>();
		Cursor c = openDatabase()
				.query(HistoryOrdersTable.TABLE_NAME, new String[]{HistoryOrdersTable.COLUMN_SRC_JSON}, null, null,
						null, null, HistoryOrdersTable.COLUMN_DATE + " DESC");
		if (c != null)
		{
			while (c.moveToNext())
			{
				result.add(mGson.fromJson(c.getString(c.getColumnIndex(HistoryOrdersTable.COLUMN_SRC_JSON)),
						HistoryOrderItem.class));
				Log.d("SHOPDBTEST2", c.getString(c.getColumnIndex(HistoryOrdersTable.COLUMN_SRC_JSON)));
			}
			c.close();
		}
		return result;
	}

	/**
	 * Returns null when no row has this id. Only src_json is read, so the separate columns do not
	 * affect the result.
	 */
	public synchronized Goods getGoods(int id)
	{
		Cursor c = getGoodsCursor(id, new String[]{GoodsTable.COLUMN_SRC_JSON});
		Goods goods = null;
		if (c != null && c.moveToFirst())
		{
			goods = mGson.fromJson(c.getString(c.getColumnIndex(GoodsTable.COLUMN_SRC_JSON)), Goods.class);
		}
		if (c != null)
			c.close();
		return goods;
	}

	/**
	 * id becomes text through String.valueOf, so an Integer or a String both work. The cursor is
	 * limited to one row, and the caller closes it.
	 */
	public synchronized Cursor getGoodsCursor(Object id, String[] columns)
	{
		return openDatabase().query(GoodsTable.TABLE_NAME, columns, GoodsTable._ID + " = ?",
				new String[]{String.valueOf(id)}, null, null, null, "1 ");
	}
	
	/**
	 * Cursor over the banner JSON for a rubric id, empty when addBanners has not stored one; the
	 * caller closes it.
	 */
	public synchronized Cursor getBannerRubricCursor(int id)
	{
		return openDatabase().query(BannerRubricTable.TABLE_NAME, new String[]{BannerRubricTable.COLUMN_SRC_JSON}, BannerRubricTable._ID + " = ?",
		new String[]{String.valueOf(id)}, null, null, null, null);
	}
	
	/**
	 * Only rubrics whose view is 1 or 3, lowest weight first.
	 */
	public synchronized Cursor queryRubrics()
	{
		String selection = "view = 3 OR view = 1";
		Log.v(LOG_TAG, "queryRubrics where: " + selection);
		return openDatabase().query(RubricsTable.TABLE_NAME, null, selection, null, null, null, RubricsTable.COLUMN_WEIGHT);
	}
	
	/**
	 * Every rubric, whatever its view, ordered by weight.
	 */
	public synchronized Cursor queryAllRubrics()
	{
		return openDatabase().query(RubricsTable.TABLE_NAME, null, null, null, null, null, RubricsTable.COLUMN_WEIGHT);
	}

	/**
	 * Builds a goods cursor for one or more rubric ids. rubric_id needs at least one value because
	 * rubric_id[0] is read first, and 0 there means all goods with no filter. Other ids become
	 * LIKE clauses joined by OR, and the first id alone picks the sort.
	 */
	public synchronized Cursor queryForRubrics(String[] columns, int... rubric_id){
		StringBuilder sb = null;
		StringBuilder sbMain = new StringBuilder();
		int length = rubric_id.length;
		String limit = null;
		if (rubric_id[0] != 0) {
			for (int i = 0; i < length; i++) {
				int id = rubric_id[i];
				if (sb == null) {
					sb = new StringBuilder();
					Log.v(LOG_TAG, "new sb");
				} else {
					sb.append(" OR ");
					Log.v(LOG_TAG, "OR");
				}
				// With the escape character, \_ matches a literal underscore. Id 5 gives
				// '%\_5\_%', which matches rubrics text containing _5_ but not _15_ or _55_.
				sb.append(GoodsTable.COLUMN_RUBRICS).append(" LIKE '%\\_").append(id).append("\\_%'").append(" escape '\\'");
				Log.v(LOG_TAG, "queryForRubric where: " + sb.toString());


				// The ordering is chosen by the first requested id only, so it is built once.
				if (i == 0) switch (rubric_id[0]) {
					// Rubric 17 is filtered by all ids and sorted by weight ascending, then newest
					// created first; in_stock plays no part.
					case 17:
						sbMain.append(GoodsTable.COLUMN_WEIGHT)
								.append(", ").append(GoodsTable.COLUMN_CREATED)
								.append(" DESC");
						break;
					// Rubric 11 returns at once with no WHERE clause: 25 goods from the whole
					// table, in_stock ascending, then weight, then newest. Any further ids are not
					// read.
					case 11:
						sbMain.append(GoodsTable.COLUMN_IN_STOCK)
								.append(", ")
								.append(GoodsTable.COLUMN_WEIGHT)
								.append(", ")
								.append(GoodsTable.COLUMN_CREATED)
								.append(" DESC");
						limit = "25";
						return openDatabase().query(GoodsTable.TABLE_NAME, columns, null, null, null, null,
								sbMain.toString(), limit);
					// Same as 11 except that in_stock sorts descending.
					case 18:
						sbMain.append(GoodsTable.COLUMN_IN_STOCK)
								.append(" DESC, ")
								.append(GoodsTable.COLUMN_WEIGHT)
								.append(", ")
								.append(GoodsTable.COLUMN_CREATED)
								.append(" DESC");
						limit = "25";
						return openDatabase().query(GoodsTable.TABLE_NAME, columns, null, null, null, null,
								sbMain.toString(), limit);
					// For other ids the sort is in_stock high first, then weight, then newest,
					// then front-page goods. For id 5 the tail reads (rubric_front_page = 5) DESC,
					// which puts 1 (match) before 0 but only breaks ties left by the earlier keys.
					default:
						sbMain.append(GoodsTable.COLUMN_IN_STOCK)
								.append(" DESC, ")
								.append(GoodsTable.COLUMN_WEIGHT)
								.append(", ")
								.append(GoodsTable.COLUMN_CREATED)
								.append(" DESC, ")
								.append("(").append(GoodsTable.COLUMN_RUBRIC_FRONT_PAGE).append(" = ").append(id).append(")")
								.append(" DESC");
						break;

				}
			}

			Log.v(LOG_TAG, "queryForRubric orderBy: " + sbMain.toString());
		}
		else {
			Log.v(LOG_TAG, "ALL GOODS queryForRubric orderBy: " + sbMain.toString());
			// Id 0 has no filter and no limit, and sorts like the default case without the
			// front-page key.
			sbMain.append(GoodsTable.COLUMN_IN_STOCK)
					.append(" DESC, ")
					.append(GoodsTable.COLUMN_WEIGHT)
					.append(", ")
					.append(GoodsTable.COLUMN_CREATED)
					.append(" DESC");
		}
		// limit is still null on this path, because only 11 and 18 set it and both have already
		// returned.
		Cursor c = openDatabase().query(GoodsTable.TABLE_NAME, columns, (sb != null) ? sb.toString() : null,
				null, null, null, sbMain.toString(), limit);
		// getCount runs the query here, so the cursor is already filled when it is returned.
		Log.d("deletedGoods", "cache count = " + c.getCount());

		return c;
	}

	/**
	 * Works like queryForRubrics, but each rubric clause also leaves out excludeGoodsID, and the
	 * sort puts goods whose main rubric is a requested id first. rubric_id[0] is read first, so at
	 * least one id is needed.
	 */
	public synchronized Cursor queryForRubricExcludeGoodsID(String[] columns, int excludeGoodsID , int... rubric_id){
		StringBuilder sb = null;
		StringBuilder sbMain = new StringBuilder();
		int length = rubric_id.length;
		if (rubric_id[0] != 0) {
			for (int i = 0; i < length; i++) {
				int id = rubric_id[i];
				if (sb == null) {
					sb = new StringBuilder();
				} else {
					sb.append(" OR ");
				}
				// AND binds tighter than OR, so for ids 3 and 7 the WHERE reads (rubric 3 AND not
				// excluded) OR (rubric 7 AND not excluded).
				sb.append(GoodsTable.COLUMN_RUBRICS).append(" LIKE '%\\_").append(id).append("\\_%'").append(" escape '\\'")
				.append(" AND ").append(GoodsTable._ID).append(" NOT LIKE ").append(excludeGoodsID);

				// For ids 3 and 7 the order becomes (rubric_main = 3) DESC, rubric_main,
				// (rubric_main = 7) DESC, rubric_main: goods with main rubric 3 first, the rest by
				// ascending rubric_main.
				if (sbMain.length() > 0) sbMain.append(", ");
				sbMain.append("(").append(GoodsTable.COLUMN_RUBRIC_MAIN).append(" = ").append(id).append(")")
						.append(" DESC, ").append(GoodsTable.COLUMN_RUBRIC_MAIN);
			}
		}
		// Rubric 0 (all goods) still leaves the current goods out.
		String[] args = null;
		if (sb == null) {
			sb = new StringBuilder(GoodsTable._ID + " != ?");
			args = new String[]{String.valueOf(excludeGoodsID)};
		}
		Log.v(LOG_TAG, "id = "+rubric_id.toString());
		Log.v(LOG_TAG, "queryForLinkedRubric where:" + ((sb != null) ? sb.toString() : null));
	// With id 0, sbMain is empty, and SQLiteDatabase.query adds no ORDER BY for an empty string.
	return openDatabase().query(GoodsTable.TABLE_NAME, columns,
	(sb != null) ? sb.toString() : null,
	args, null, null, sbMain.toString());
	}

	synchronized void deleteAllRubrics()
	{
		openDatabase().delete(RubricsTable.TABLE_NAME, null, null);
	}

	synchronized void deleteAllGoods()
	{
		openDatabase().delete(GoodsTable.TABLE_NAME, null, null);
	}

	synchronized void deleteAllGoodsFromRubric(int rubricId)
	{
		// Uses the same underscore-delimited LIKE predicate as queryForRubrics, so it removes the
		// goods that a filtered query for this id would list.
		int del = openDatabase().delete(ShopDB.GoodsTable.TABLE_NAME, ShopDB.GoodsTable.COLUMN_RUBRICS + " LIKE '%\\_" + rubricId + "\\_%' escape '\\'", null);
		Log.d("deletedGoods", "delete count = "+del);

	}

	synchronized void deleteAllBanners()
	{
		// Clears BannerRubricTable, the table that addBanners fills.
		openDatabase().delete(BannerRubricTable.TABLE_NAME, null, null);
	}

	public synchronized void deleteAllHistoryItems()
	{
		openDatabase().delete(HistoryOrdersTable.TABLE_NAME, null, null);
	}

	/**
	 * Returns true once insert has been called, or false with the message logged if Gson or the
	 * insert throws.
	 */
	public synchronized boolean addOfflineOrder(OfflineOrder item)
	{
		Log.d(LOG_TAG, "Offline order added");
		try
		{
			ContentValues cv = new ContentValues(1);

			String mess = new Gson().toJson(item);
			Log.d(LOG_TAG, "Offline order JSON: " + mess);
			cv.put(OfflineOrderTable.COLUMN_PARAMS, new Gson().toJson(item));
			openDatabase().insert(OfflineOrderTable.TABLE_NAME, null, cv);
			return true;
		} catch (Exception e)
		{
			Log.e(LOG_TAG, e.getMessage());
			return false;
		}
	}

	public synchronized Cursor getAllOfflineOrders()
	{
		// All columns and no ORDER BY, so the row order is up to SQLite; the caller closes the
		// cursor.
		return openDatabase().query(OfflineOrderTable.TABLE_NAME, null, null, null, null, null, null);
	}

	/**
	 * Returns how many rows were removed, 0 when no row has that id.
	 */
	public int deleteOfflineOrder(int id)
	{
		return openDatabase().delete(OfflineOrderTable.TABLE_NAME, OfflineOrderTable._ID + " = " + id, null);
	}

	/**
	 * Builds NewsRubrics objects from rows ordered by weight. The do-while runs only after
	 * moveToFirst succeeds, so an empty table yields an empty list.
	 */
	public synchronized ArrayList<NewsRubrics> queryAllNewsRubrics()
	{
		Cursor c = openDatabase().query(NewsRubricsTable.TABLE_NAME, null, null, null, null, null,
				NewsRubricsTable.COLUMN_WEIGHT);
		Log.d(LOG_TAG, "News rubrics count : " + c.getCount());
		ArrayList<NewsRubrics> rubricsArrayList = new ArrayList<>();
		if (c.moveToFirst())
		{
			do
			{
				NewsRubrics rubric = new NewsRubrics();
				rubric.setName(c.getString(c.getColumnIndex(NewsRubricsTable.COLUMN_NAME)));
				rubric.setType(c.getString(c.getColumnIndex(NewsRubricsTable.COLUMN_TYPE)));
				rubric.setWeight(c.getInt(c.getColumnIndex(NewsRubricsTable.COLUMN_WEIGHT)));
				rubricsArrayList.add(rubric);
			} while (c.moveToNext());
		}
		c.close();
		return rubricsArrayList;
	}

	public synchronized void deleteAllNewsRubrics()
	{

		openDatabase().delete(NewsRubricsTable.TABLE_NAME, null, null);
	}

	/**
	 * _ID is left to AUTOINCREMENT, so adding the same rubric twice makes two rows;
	 * deleteAllNewsRubrics clears the table before a reload.
	 */
	public synchronized void addNewsRubric(NewsRubrics rubric)
	{
		Log.v(LOG_TAG, "addNewsRubric:" + rubric);
		ContentValues cv = new ContentValues(3);
		cv.put(NewsRubricsTable.COLUMN_NAME, rubric.getName());
		cv.put(NewsRubricsTable.COLUMN_WEIGHT, rubric.getWeight());
		cv.put(NewsRubricsTable.COLUMN_TYPE, rubric.getType());
		openDatabase().insert(NewsRubricsTable.TABLE_NAME, null, cv);

	}
}
