package com.alvabex.tv.plugin.longvideo.response;

import java.util.List;

/**
 * The products (ids) an album is sold in; message is "success" when the server answered.
 */
public class LongVideoProductListBean {

  public String message;
  public List<String> product_list;

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public List<String> getProductList() {
    return product_list;
  }

  public void setProductList(List<String> productList) {
    this.product_list = productList;
  }
}
