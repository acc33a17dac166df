package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class HashCode {
    public long code, codemoti;
}
