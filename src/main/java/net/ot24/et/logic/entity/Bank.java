package net.ot24.et.logic.entity;

/**
 * A bank of the bank-card charge list.
 */
public class Bank {
}
