package com.evvodor.ninemenmorrisgame.common;

/**
 * The wire encoding of the payment parameter, the same as the reward claim's.
 */
public class Encoder extends Encryptor {
}
