/*
 * Holds one troops entry: the info response, mode byte and troops id are fixed at construction. A
 * nickname, a joined flag and the public selected and index fields are set by callers afterwards.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.tlv.protocol.info.GetTroopsInfoResp;

public class TroopsInfo {
  private final GetTroopsInfoResp troopsInfoResp;

  private String nickname;

  private boolean joined;

  private final byte mode;

  private final String troopsId;
  public boolean selected;
  public int index;

  public  TroopsInfo(GetTroopsInfoResp troopsInfoResp, byte mode, String troopsId) {
    this.troopsInfoResp = troopsInfoResp;
    this.mode = mode;
    this.troopsId = troopsId;
  }

  public byte getMode() {
    return mode;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public GetTroopsInfoResp getTroopsInfoResp() {
    return troopsInfoResp;
  }

  public String getTroopsId() {
    return troopsId;
  }

  /**
   * The joined flag only ever goes from false to true, and no method clears it.
   */
  public void markJoined() {
    this.joined = true;
  }

  public boolean isJoined() {
    return joined;
  }

  public String getNickname() {
    return nickname;
  }
}
