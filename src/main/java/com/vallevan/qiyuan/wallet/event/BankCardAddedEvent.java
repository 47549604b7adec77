package com.vallevan.qiyuan.wallet.event;

/**
 * Event triggered when a new bank card is added.
 */
public class BankCardAddedEvent {
}
