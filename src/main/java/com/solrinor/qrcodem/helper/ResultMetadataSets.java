package com.solrinor.qrcodem.helper;

import com.google.zxing.ResultMetadataType;

import java.util.Collection;
import java.util.EnumSet;

public class ResultMetadataSets {
    /**
     * The metadata types that the scan detail shows and stores; the others (orientation, byte
     * segments, ...) are left out. Membership checks on an EnumSet take constant time.
     */
    public static final Collection<ResultMetadataType> displayedMetadataTypes = EnumSet.of(ResultMetadataType.ISSUE_NUMBER, ResultMetadataType.SUGGESTED_PRICE, ResultMetadataType.ERROR_CORRECTION_LEVEL, ResultMetadataType.POSSIBLE_COUNTRY);

}
