package com.vallevan.qiyuan.wallet.entity;

/**
 * 支付网关应答
 */
public class RemoveBankCardResult extends WalletApiResult {
}
