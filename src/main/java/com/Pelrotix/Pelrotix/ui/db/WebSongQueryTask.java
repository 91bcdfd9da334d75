/*
 * Answers a song search sent as a JSON string by running a paged LIKE query on a song database and
 * returning the matches as a JSON array string. A caller sets a database with setDatabase and a
 * listener, then calls query_test. The query and the JSON building run on a background thread, and
 * the listener receives the result together with the caller's user ID on the main thread. When
 * both database kinds are set, the member database is queried.
 */
package com.Pelrotix.Pelrotix.ui.db;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.Pelrotix.Pelrotix.database.SongRecord;

import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSongQueryTask {
	private Database mSongDBOfHD800 = null;
	private MemberSongDatabase mSongDBOfMember = null;
	private ExternalDB mExtDB;
	private Handler mHandler;
	private IQueryResult mQueryListener;
	private SongRecord mSongRecord;

	public static WebSongQueryTask newInstance() {
		return new WebSongQueryTask();
	}

	public void setHandler(Handler Hander) {
		this.mHandler = Hander;
	}

	public void setDatabase(MemberSongDatabase SongDBOfMember, ExternalDB ExtDB) {
		this.mSongDBOfMember = SongDBOfMember;
		this.mExtDB = ExtDB;
	}
	
	public void setDatabase(Database SongDBOfHD800, ExternalDB ExtDB) {
		this.mSongDBOfHD800 = SongDBOfHD800;
		this.mExtDB = ExtDB;
	}

	public void setQueryResultListener(IQueryResult queryListener) {
		this.mQueryListener = queryListener;
	}
	
	// For Test
	public void query_test(String JsonString, String UserID)
	{
	    // Each call creates a new cached thread pool for its one task. The JSON must carry
	    // "param", "page" and "items"; if any is missing, the listener is still called, with a
	    // null result.
	    new WebControllSongQueryTask().executeOnExecutor(Executors.newCachedThreadPool(), JsonString, UserID);
	}

	private class WebControllSongQueryTask extends
			AsyncTask<String, Void, String> {
		private String UserID;
		@Override
		protected String doInBackground(String... params) {
			String QueryResult = null;
			// Stored on the task so onPostExecute can hand it back to the listener together with
			// the result.
			UserID = params[1];
			try {
				// JSON Parse...
				JSONObject jObject = new JSONObject(params[0]);
				QueryResult = QuerySongByFilteString(jObject.getString("param"), 
						jObject.getInt("page"), jObject.getInt("items"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return QueryResult;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
	            Log.d(getClass().getSimpleName(), result);
	        }

			if (mQueryListener != null) {
	            mQueryListener.onQueryFinish(result, UserID);
	        }
		}
	}
	
	private String QuerySongByFilteString(String FilterString,int Page,int Item)
	{
		// Pages are 1-based, and the offset is max(Page-1, 0) times Item. Page 3 with 20 items
		// gives LIMIT 40, 20, and page 0 or below is treated as page 1.
		final int _Page = (Page-1);
		// Escape single quotes so the filter stays inside the SQL string literal.
		String SafeFilter = (FilterString != null) ? FilterString.replace("'", "''") : null;
		String SQL = 
			"SELECT * FROM `SONGDATA` WHERE ((`SongName` " + "LIKE '%"+
			SafeFilter+"%') OR (`Singer` " + "LIKE '%"+SafeFilter+
			"%')) ORDER BY " +"`Singer`"+
			", `SongName` LIMIT " + (((_Page>0)?_Page:0)*Item) + ", " + 
			Item;
		
		Cursor QueryResult = null;
		
		// The member database takes priority over the other one when both have been set.
		if(mSongDBOfMember != null)
			QueryResult = mSongDBOfMember.SQLiteRawQuery(SQL);
		else if(mSongDBOfHD800 != null)
			QueryResult = mSongDBOfHD800.SQLiteRawQuery(SQL);
		
		// When nothing matches (or no database is set yet, or the query fails), this returns null
		// rather than an empty JSON array.
		if(QueryResult == null)
			return null;
		if(QueryResult.getCount() > 0 && QueryResult.moveToFirst())
		{
			JSONArray SongArray = new JSONArray();
			
			do 
			{
				JSONObject SongObject = new JSONObject();
				try {
					// Each row becomes an object whose SongID comes from the No column. A
					// JSONException on one row still adds that partly filled object.
					SongObject.put ("SongID" , QueryResult.getString(QueryResult.getColumnIndex("No")));
					SongObject.put ("SongName" , QueryResult.getString(QueryResult.getColumnIndex("SongName")));
					SongObject.put ("Singer" , QueryResult.getString(QueryResult.getColumnIndex("Singer")));
					SongObject.put ("Vocal" , QueryResult.getString(QueryResult.getColumnIndex("Vocal")));
					SongObject.put ("SongType" , QueryResult.getString(QueryResult.getColumnIndex("SongType")));
					SongObject.put ("SourceID" , QueryResult.getString(QueryResult.getColumnIndex("SourceID")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SongArray.put(SongObject);
			}while(QueryResult.moveToNext());
			QueryResult.close();

			return SongArray.toString();
		}
		else
		{
			QueryResult.close();
			return null;
		}
		
	}

	// QueryTask Listener.
	public interface IQueryResult {
		void onQueryFinish(String queryResult, String UserID);
	}
	
	
}
// EOF
