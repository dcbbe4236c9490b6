package ru.dalmenix.granvur;

import org.junit.jupiter.api.Test;

class DatabaseTest extends DbTestBase {

    @Test
    void contextStartsOnAFreshDatabase() {
    }
}
