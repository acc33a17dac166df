package jp.cytatia.search;

/**
 * 局面のハッシュ: code = 盤 (BannData.hashcodebann), codemoti = 持ち駒 (BannData.hashcodemoti)。
 */
public class HashCode {
    public long code, codemoti;
}
