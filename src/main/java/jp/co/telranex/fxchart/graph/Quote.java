package jp.co.telranex.fxchart.graph;

import java.io.BufferedReader;
import java.io.FileReader;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.CmnString;

/**
 * プライス情報格納
 */
public class Quote {
	
	/** 状態　0:正常,-1:異常 */
	int nStat;
	/** 売値 */
	double dTTS;
	/** 買値 */
	double dTTB;
	/** 中値 */
	double dTTM;
	/** 日付 */
	CmnDate date;
	/** 当日フラグ */
	boolean bToday;
	/** 通貨コード */
	String ccy;
	/** プライス情報ファイル */
	String file;
	
	/**
	 * 通貨コードセット
	 * @param ccy 通貨コード
	 */
	public void setCcy( String ccy ) { this.ccy = ccy; }
	/**
	 * 通貨コード取得
	 * @return 通貨コード
	 */
	public String getCcy() { return ccy; }
	
	/**
	 * プライス情報ファイルセット
	 * @param file プライス情報ファイル
	 */
	public void setFile( String file ) { this.file = file; }
	/**
	 * プライス情報ファイル取得
	 * @return プライス情報ファイル
	 */
	public String getFile() { return file; }

	/**
	 * 売値セット
	 * @param dTTS 売値
	 */
	private void setTTS( double dTTS ) {this.dTTS = dTTS; }
	/**
	 * 売値取得
	 * @return 売値
	 */
	public double getTTS() { return dTTS; }
	
	/**
	 * 買値セット
	 * @param dTTB 買値
	 */
	private void setTTB( double dTTB ) {this.dTTB = dTTB; }
	/**
	 * 買値取得
	 * @return 買値
	 */
	public double getTTB() { return dTTB; }
	
	/**
	 * 中値セット
	 * @param dTTM 中値
	 */
	private void setTTM( double dTTM ) {this.dTTM = dTTM; }
	/**
	 * 中値取得
	 * @return 中値
	 */
	public double getTTM() { return dTTM; }
	
	/**
	 * 日付セット
	 * @param date 日付
	 */
	private void setDate( CmnDate date ) {
		// Set directly by start(); the private setters are not used for the rates.
		this.date = date;
		bToday = false;
		// The quote is today's only when its date formats to the same string as the current date.
		if( this.date.getString().equals( (new CmnDate()).getString() ) ) {
			bToday = true;
		}
	}
	/**
	 * 日付取得
	 * @return 日付
	 */
	public CmnDate getDate() { return date; }
	
	/**
	 * 値取得状態取得
	 * @return 0:正常,-1:異常
	 */
	public int getStatus() { return nStat; }
	
	/**
	 * 当日フラグ取得
	 * @return true/false
	 */
	public boolean isToday() { return bToday; }
	
	/**
	 * プライス情報取得
	 * 処理結果は各変数(売値、買値等)に格納
	 */
	void start() {
		// Status stays -1 unless a matching line is fully parsed. A missing file, a bad number or
		// a short line is swallowed by the catch.
		nStat = -1;
		bToday = false;
		
		try( BufferedReader rd = new BufferedReader( new FileReader( file ) ) ) {
			
			while( true ) {
				String line = rd.readLine();
				if( line == null ) break;
				String tok[] = CmnString.getStringToken( line, "\t" );
				// Only the first line for the currency is used.
				if( ! tok[0].equals( ccy ) ) continue;
				dTTS = Double.valueOf(tok[1]);
				dTTB = Double.valueOf(tok[2]);
				// The middle rate is the plain average, so 110.50 and 110.30 give 110.40.
				dTTM = (dTTS+dTTB) / 2.0;
				// This file dates its rows as yyyy/MM/dd.
				setDate( new CmnDate( tok[3], "yyyy/MM/dd" ) );
				nStat = 0;
				break;
			}
			
		} catch( Exception e ) { }
		
	}
}
