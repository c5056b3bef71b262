/*
 * Mutable record of one proxy node switch for a game: old and new node ids, node area and type,
 * success flag and failure reason held as strings, plus state, package and region; toString is its
 * only behavior.
 */
package com.galtenor.kxqp.gs_acc.bean;

public class SwitchProxyInfo {
    public String gameId;
    public String id;
    public String nodeIdOld;
    public String nodeId;
    public String nodeArea;
    public String nodeType;
    public String isSucceed;
    public String failureReason;
    public int state;
    public String pkg;
    public String region;

    /**
     * Leaves out gameId, pkg and region, and its output has ", id" right after the opening brace.
     */
    @Override
    public String toString() {
        return "SwitchProxyInfo{" +
                ", id='" + id + '\'' +
                ", nodeIdOld='" + nodeIdOld + '\'' +
                ", nodeId='" + nodeId + '\'' +
                ", nodeArea='" + nodeArea + '\'' +
                ", nodeType='" + nodeType + '\'' +
                ", isSucceed='" + isSucceed + '\'' +
                ", failureReason='" + failureReason + '\'' +
                ", state=" + state +
                '}';
    }
}
