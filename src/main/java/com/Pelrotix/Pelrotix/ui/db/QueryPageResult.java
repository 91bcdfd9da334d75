package com.Pelrotix.Pelrotix.ui.db;

/**
 * Result starts at -1000, so an object the query never filled reads as an error.
 */
public class QueryPageResult {
	/**
	 * @breif 總頁數
	 * */
	public int TotalPages = 0;
	
	/**
	 * @breif 總項目數
	 * */
	public int TotalItems = 0;
	
	/**
	 * @breif 每頁帶出的項目個數
	 * */
	public int ItemsOfMenu = 0;
	
	/**
	 * @breif 頁面編號
	 * */
	public int PageNo = 0;
	
	/**
	 * @brief 查詢結果返回值
	 * 
	 * @details  < 0 表示有錯誤情況
	 * 			== 0 表示操作OK,但沒有任何資料
	 * 			 > 0 表示操作OK,有效記錄總數
	 * */
	public int Result = -1000; /* 無效值 */
}
