/*
 * Checks the singleton validator: an exact uppercase listed owner code passes, while lowercase, an
 * eleven-character container number or null fail.
 */
package com.zaldalor.shipping.general.ocr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContainerCodeValidatorTest {

    @Test
    public void onlyListedOwnerCodesAreValid() {
        ContainerCodeValidator validator = ContainerCodeValidator.getInstance();
        assertTrue(validator.isValid("MSKU"));
        assertFalse(validator.isValid("mSKU"));
        assertFalse(validator.isValid("MSKU1234565"));
        assertFalse(validator.isValid(null));
    }
}
