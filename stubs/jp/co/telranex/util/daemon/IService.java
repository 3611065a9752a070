/*
 * スタブ: 製造元ライブラリ jp.co.telranex.util.daemon.IService の代替です。
 */
package jp.co.telranex.util.daemon;

import jp.co.telranex.util.config.IConfiguration;

/**
 * デーモンが起動するサービス
 */
public interface IService {
	/** サービスの状態 */
	enum Status { RUN, WAIT, ERROR }

	/** 初期化 */
	void init( IConfiguration config ) throws Exception;

	/** 開始 */
	void start();

	/** 終了 */
	void stop();
}
