package jp.co.telranex.fxchart.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.nanchart.graph.XScale;
import jp.co.telranex.nanchart.graph.YScale;
import jp.co.telranex.util.common.CmnDate;

/**
 * レートグラフ作成
 */
public abstract class RateGraph {
	/** 通貨１ */
	String ccy1;
	/** 通貨２ */
	String ccy2;
	/** 期間 */
	String term = "SP";
	/** スパン */
	String span;
	/** 移動平均 */
	String ma;
	/** 開始日 */
	CmnDate from;
	/** 終了日 */
	CmnDate to;
	/** 幅 */
	int width = -1;
	/** 高さ */
	int height = -1;
	/** レートデータソース */
	IRateSource source;
	/** 通貨ペア */
	CcyPair pair;
	/** 背景画像 */
	Image bgimg;
	/** プライス情報 */
	Quote quote;
	/** 折れ線ストローク */
	Stroke lineStroke;
	/** 折れ線色 */
	Color lineColor;
	/** コピーライト表示 */
	String copyright;
	/** 余白 - 高さ */
	int marginHeight = 25;
	/** 余白 - 幅 */
	int marginWidth = 25;
	
	/**
	 * 通貨コード１のセット
	 * @param ccy1 通貨コード１
	 */
	public void setCcy1( String ccy1 ) { this.ccy1 = ccy1; }
	/**
	 * 通貨コード１の取得
	 * @return 通貨コード１
	 */
	public String getCcy1() { return ccy1; }
	/**
	 * 通貨コード２のセット
	 * @param ccy2 通貨コード２
	 */
	public void setCcy2( String ccy2 ) { this.ccy2 = ccy2; }
	/**
	 * 通貨コード２の取得
	 * @return 通貨コード２
	 */
	public String getCcy2() { return ccy2; }
	/**
	 * スパンのセット
	 * @param span スパン
	 */
	public void setSpan( String span ) { this.span = span; }
	/**
	 * スパンの取得
	 * @return スパン
	 */
	public String getSpan() { return span; }
	/**
	 * 移動平均のセット
	 * @param ma 移動平均
	 */
	public void setMa( String ma ) { this.ma = ma; }
	/**
	 * 移動平均の取得
	 * @return 移動平均
	 */
	public String getMa() { return ma; }
	/**
	 * 開始日のセット
	 * @param from 開始日
	 */
	public void setFrom( CmnDate from ) { this.from = from;}
	/**
	 * 開始日の取得
	 * @return 開始日
	 */
	public CmnDate getFrom() { return from; }

	/**
	 * 終了日のセット
	 * @param to 終了日
	 */
	public void setTo( CmnDate to ) { this.to = to;}
	/**
	 * 終了日の取得
	 * @return 終了日
	 */
	public CmnDate getTo() { return to; }
	
	/**
	 * 幅のセット
	 * @param width 幅指定
	 */
	public void setWidth( int width ) { this.width = width; }
	/**
	 * 幅の取得
	 * @return 幅
	 */
	public int getWidth() { return width; }
	/**
	 * 高さのセット
	 * @param height 高さ
	 */
	public void setHeight( int height ) { this.height = height; }
	/**
	 * 高さの取得
	 * @return 高さ
	 */
	public int getHeight() { return height; }
	
	/**
	 * データソースのセット
	 * @param src データソース
	 */
	public void setSource( IRateSource src ) { source = src; }
	/**
	 * データソースの取得
	 * @return データソース
	 */
	public IRateSource getSource() { return source; }
	
	/**
	 * プライス情報のセット
	 * @param quote プライス情報
	 */
	public void setQuote( Quote quote ) { this.quote = quote; }
	/**
	 * プライス情報の取得
	 * @return プライス情報
	 */
	public Quote getQuote() { return quote; }

	/**
	 * 通貨ペアのセット
	 * @param pair 通貨ペア
	 */
	public void setPair( CcyPair pair ) { this.pair = pair; }
	/**
	 * 通貨ペアの取得
	 * @return 通貨ペア
	 */
	public CcyPair getPair() { return pair; }
	
	/**
	 * 背景画像のセット
	 * @param bgimg 背景画像
	 */
	public void setBgImage( Image bgimg ) { this.bgimg = bgimg; }
	/**
	 * 背景画像の取得
	 * @return 背景画像
	 */
	public Image getBgImage() { return bgimg; }

	/**
	 * 折れ線ストロークのセット
	 * @param lineStroke 折れ線ストローク
	 */
	public void setLineStroke(Stroke lineStroke) { this.lineStroke = lineStroke; }
	/**
	 * 折れ線ストロークの取得
	 * @return 折れ線ストローク
	 */
	public Stroke getLineStroke() { 
		// The 1px default is stored, so later calls return the same stroke.
		if( lineStroke == null ) lineStroke = new BasicStroke(1f);
		return lineStroke;
	}

	/**
	 * 折れ線色のセット
	 * @param lineColor 折れ線色
	 */
	public void setLineColor(Color lineColor) { this.lineColor = lineColor; }
	/**
	 * 折れ線色の取得
	 * @return 折れ線色
	 */
	public Color getLineColor() { 
		// The gray default is stored, so later calls return the same color.
		if( lineColor == null ) lineColor = Color.gray;
		return lineColor;
	}
	
	/**
	 * コピーライトのセット
	 * @param _copyright コピーライト
	 */
	public void setCopyright( String _copyright ) {
		copyright = _copyright;
	}
	/**
	 * コピーライトの取得
	 * @return コピーライト
	 */
	public String getCopyright() { return copyright; }
	
	/**
	 * 余白(高さ)セット
	 * @param _mh 余白(高さ)
	 */
	public void setMarginHeight( int _mh ) { marginHeight = _mh; }
	/**
	 * 余白(高さ)取得
	 * @return 余白(高さ)
	 */
	public int getMarginHeight() { return marginHeight; }

	/**
	 * 余白(幅)セット
	 * @param _mw 余白(幅)
	 */
	public void setMarginWidth( int _mw ) { marginWidth = _mw; }
	/**
	 * 余白(幅)取得
	 * @return 余白(幅)
	 */
	public int getMarginWidth() { return marginWidth; }

	/**
	 * グラフの作成
	 */
	public void start( OutputStream out ) throws Exception {
		// A size left unset (the initial -1) or zero sets the 450x310 default, and it sets both
		// sizes.
		if( this.width <= 0 || this.height <= 0 ) {
			this.width = 450;
			this.height = 310;
		} 
		makeGraph( out );
	}
	
	/**
	 * グラフの作成
	 * @param out 画像出力先
	 */
	protected abstract void makeGraph( OutputStream out ) throws Exception;
	
	/**
	 * X軸目盛設定
	 */
    protected void setXScale( XScale xs, String span, CmnDate fr, CmnDate to ) {
        
        Font font = new Font( "Dialog", Font.PLAIN, 8 );
        
        // Cloned so fr is not changed. Seconds are zeroed so minute steps land on whole minutes.
        CmnDate tmp = (CmnDate)fr.clone();
        tmp.set(Calendar.SECOND, 0);
        
        while( true ) {
        	// Stepping before the check means fr itself never gets a label.
        	tmp.add( Calendar.MINUTE, 1 );
        	if( tmp.after(to) ) break;
        	// Labels fall only on minutes divisible by ten, shown as HH:mm.
        	if( tmp.get( Calendar.MINUTE )%10 != 0 ) continue;
        	xs.add( tmp.clone(), tmp.format("HH:mm") );
        }
        
        xs.setLineStroke(new BasicStroke(1f));
        xs.setLineColor(Color.gray);
        xs.setScaleLine(true);
        
        xs.setFont(font);
    	
    }

    
	/**
	 * Y軸目盛設定
	 */
    protected void setYScale( YScale ys, double dMin, double dMax, double dDiv, CcyPair pair ) {
    	// dMax still at -1 means no data was loaded, so no scale is added.
    	if( dMax < 0 ) return;
    	// The first 4 characters are "##0.", so the pattern keeps as many decimals as the pair
    	// has. 2 gives "##0.00"; 0 gives "##0.", which leaves a trailing dot.
    	String pattern = "##0.0000000000".substring(0,pair.getPoint()+4);
    	DecimalFormat df = new DecimalFormat( pattern );
        Font font = new Font( "Dialog", Font.PLAIN, 8 );

        ys.setFont(font);
        
        String sc;
		sc = df.format( dMin );
		// The minimum and maximum are always labelled.
		ys.add( dMin, sc );
		sc = df.format( dMax );
		ys.add( dMax, sc );
		
		// Steps are 1/dDiv wide. With dDiv 100 and a range of 0.5 (50 steps), unit is 5, so a
		// label every 0.05.
		int unit = 1;
		if( dMax-dMin > 15/dDiv ) {
			unit = 5;
			if( dMax-dMin > 75/dDiv ) {
				unit = 10;
			}
			if( dMax-dMin > 150/dDiv ) {
				unit = 50;
			}
			if( dMax-dMin > 750/dDiv ) {
				unit = 100;
			}
			if( dMax-dMin > 1500/dDiv ) {
				unit = 500;
			}
            // Only steps strictly above dMin up to dMax that are multiples of unit get a label.
            int nt = (int)(dMin*dDiv) + 1;
            while( nt <= (int)(dMax*dDiv) ) {
            	if( nt%unit == 0 ) {
        			sc = df.format( nt/dDiv );
        			// Removes the dot left by a zero-decimal pattern.
        			if( sc.endsWith( "." ) ) sc = sc.substring(0,sc.length()-1);
        			ys.add( nt/dDiv, sc );
            	}
            	nt++;
            }
		} else {
			// A small range labels every step.
			unit = 1;
            int nt = (int)(dMin*dDiv) + 1;
            while( nt <= (int)(dMax*dDiv) ) {
            	if( nt%unit == 0 ) {
        			sc = df.format( nt/dDiv );
        			if( sc.endsWith( "." ) ) sc = sc.substring(0,sc.length()-1);
        			ys.add( nt/dDiv, sc );
            	}
            	nt++;
            }
		}
        
        // The scale lines use the graph's own line stroke and color.
        ys.setLineStroke(getLineStroke());
        ys.setLineColor(getLineColor());
        ys.setScaleLine(true);
    }

    /**
     * コピーライト表示
     * @param img 画像
     * @param x 表示先(左上)位置
     * @param y 表示先(左上)位置
     */
    protected void copyright( BufferedImage img, int x, int y ) {
    	if( getCopyright() == null ) return;
    	Graphics2D gr = img.createGraphics();
		gr.setRenderingHint( RenderingHints.KEY_ANTIALIASING, 
							RenderingHints.VALUE_ANTIALIAS_ON);

    	gr.setColor( Color.black );
    	gr.setFont( new Font( "DialogInput", Font.PLAIN, 10 ) );
    	gr.drawString( getCopyright(), x, y );
    	gr.dispose();
    }
    
}
