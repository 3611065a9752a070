/*
 * スタブ: 製造元ライブラリ jp.co.telranex.util.config.IConfiguration の代替です。
 */
package jp.co.telranex.util.config;

/**
 * 設定情報インターフェース
 */
public interface IConfiguration {

	/**
	 * 設定値の取得
	 * @param key キー
	 * @return 設定値
	 * @throws Exception キーが無い場合
	 */
	String get( String key ) throws Exception;

	/**
	 * 設定値の取得
	 * @param key キー
	 * @param def キーが無い場合の値
	 * @return 設定値
	 */
	String get( String key, String def );
}
