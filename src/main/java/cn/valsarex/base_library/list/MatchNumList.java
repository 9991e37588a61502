package cn.valsarex.base_library.list;

import java.io.Serializable;

/**
 * The reply of getMatchNum, kept in CommonUtil.matchNumList; no screen reads a field of it yet.
 */
public class MatchNumList implements Serializable {
}
