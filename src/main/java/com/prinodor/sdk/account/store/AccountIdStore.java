/*
 * Interface for saving and reading back an array of account ID strings.
 */
package com.prinodor.sdk.account.store;

/**
 * 账号本地存储
 */
public interface AccountIdStore {

   public void setIds(String[] ids);
   public String[] getIds();

}
