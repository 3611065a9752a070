/*
 * スタブ: 製造元ライブラリ jp.co.telranex.util.daemon.AbstractService の代替です。
 */
package jp.co.telranex.util.daemon;

/**
 * 状態を持つサービスの基底クラス
 */
public abstract class AbstractService implements IService {
	/** 状態 */
	IService.Status status;

	/** 状態のセット */
	public void setStatus( IService.Status status ) { this.status = status; }

	/** 状態の取得 */
	public IService.Status getStatus() { return status; }

	@Override
	public String toString() {
		return getClass().getName() + " status=[" + status + "]";
	}
}
