package com.solrinor.qrcodem.helper;

import com.google.zxing.ResultMetadataType;

import java.util.Collection;
import java.util.EnumSet;

public class ResultMetadataSets {
    /**
     * Metadata types gathered in one shared set. Membership checks on an EnumSet take constant
     * time.
     */
    public static final Collection<ResultMetadataType> ignoredMetadataTypes = EnumSet.of(ResultMetadataType.ISSUE_NUMBER, ResultMetadataType.SUGGESTED_PRICE, ResultMetadataType.ERROR_CORRECTION_LEVEL, ResultMetadataType.POSSIBLE_COUNTRY);

}
