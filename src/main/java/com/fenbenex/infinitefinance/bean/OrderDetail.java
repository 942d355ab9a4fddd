/*
 * Holds one order's detail as a plain bean: the product image and name, the price and id, the
 * order and service-period times as text, a status text and the order's log entries. The getters
 * and setters only store and return values; nothing is derived or checked, so any field left unset
 * stays null.
 */
package com.fenbenex.infinitefinance.bean;

import java.util.List;

/**
 * 订单详情（user/order/detail）
 * order_id和order_price与Order一样是包装类型，调用方直接toString
 */
public class OrderDetail {
    private ProductImg product_img;
    private String product_name;
    /**
     * Null until set; a caller that turns it into text must first make sure a price was present.
     */
    private Double order_price;
    private Long order_id;
    /**
     * Kept as text exactly as received; nothing here parses it or checks its format.
     */
    private String ctime;//下单时间
    private String service_start;//服务开始
    private String service_end;//服务结束
    private String order_status_text;
    /**
     * The setter stores the list passed in, and the getter returns that same list, so a caller's
     * later changes to it show here too.
     */
    private List<OrderLog> log;//订单日志

    public ProductImg getProduct_img() {
        return product_img;
    }

    public void setProduct_img(ProductImg product_img) {
        this.product_img = product_img;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public Double getOrder_price() {
        return order_price;
    }

    public void setOrder_price(Double order_price) {
        this.order_price = order_price;
    }

    public Long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(Long order_id) {
        this.order_id = order_id;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getService_start() {
        return service_start;
    }

    public void setService_start(String service_start) {
        this.service_start = service_start;
    }

    public String getService_end() {
        return service_end;
    }

    public void setService_end(String service_end) {
        this.service_end = service_end;
    }

    public String getOrder_status_text() {
        return order_status_text;
    }

    public void setOrder_status_text(String order_status_text) {
        this.order_status_text = order_status_text;
    }

    public List<OrderLog> getLog() {
        return log;
    }

    public void setLog(List<OrderLog> log) {
        this.log = log;
    }
}
