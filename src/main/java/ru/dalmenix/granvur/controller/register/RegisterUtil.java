/*
 * Encodes and checks license keys. A 25-character key over a 32-symbol alphabet carries 125 bits,
 * which are scrambled with the hardware key, split into product, number, count, date, hardware and
 * control fields, and guarded by a 4-character check code. codeTableConvert moves text between the
 * Latin and Cyrillic tables, decodeBits and encodeBits translate between characters and 5-bit
 * groups, mixBits reorders bits and bitsToCertificate reads the fields. getValidCerts chains these
 * steps to reload keys saved in RegInfo.
 */
package ru.dalmenix.granvur.controller.register;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dalmenix.granvur.model.dto.CertificateDto;

public final class RegisterUtil {

    private static final Logger log = LoggerFactory.getLogger(RegisterUtil.class);

    private RegisterUtil() {
    }

    public static String DEMO_ACCESS_DENIED = "Данный функционал недоступен в деморежиме.";

    /**
     * Each table maps a symbol's index to a 5-bit value. The two tables share the digits and
     * differ only in the letters at the same positions.
     */
    private static String CodeTable = "0123456789ABCDEFGHJKLMNPRTUVWXYZ";
    private static String CodeRus = "0123456789АБВГДЕЖЮИКЛМНОПРСТУФЧЯ";

    public static List<CertificateDto> getValidCerts(Integer productCode) {
        List<CertificateDto> result = new ArrayList<>();
        String dirPath = Path.of(System.getProperty("user.dir"), "RegInfo").toString();
        File dir = new File(dirPath);
        if (dir.exists()) {
            // Every file in RegInfo is treated as a key; its name without the last four characters
            // (".key") is the certificate string.
            for (File file : dir.listFiles()) {
                CertificateDto cert = new CertificateDto();
                String CertificateStr = file.getName().substring(0, file.getName().length() - 4);
                String ValidateStr = "";
                try {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    ValidateStr = br.readLine();
                    br.close();
                } catch (Exception e) {
                    // After a read failure the check string stays empty. It can never equal the
                    // 4-character computed code, so the file is skipped.
                    log.error("Ошибка при чтении ключа " + file.getName(), e);
                }
                BitSet CertificateBits = RegisterUtil.decodeBits(CertificateStr);
                String ValidateCalc = RegisterUtil.calcValidateKey(CertificateBits);
                // Проверка на целостность
                if (Objects.equals(ValidateStr, ValidateCalc)) {
                    // A key equal to one already accepted from another file is skipped.
                    List<CertificateDto> sameKeys = result.stream().filter(item -> item.getCertKey().replaceAll("-","").equals(CertificateStr)).toList();
                    if (sameKeys.isEmpty()) {
                        // Перемешиваем
                        CertificateBits = RegisterUtil.mixBits(CertificateBits, RegisterUtil.getHardwareKey(), 125, true);
                        // These checks mirror RegisterController.addNew, except that the control
                        // key is not compared.
                        cert = RegisterUtil.bitsToCertificate(CertificateBits);
                        cert.setLicenseCount((int)cert.getLicenseCountChar());
                        // Проверка на аппаратную привязку
                        if (Objects.equals(cert.getHardwareKey(), RegisterUtil.getHardwareKey()) &&
                            // Проверка на назначение под продукт
                            Objects.equals(Integer.valueOf(cert.getProductCode()), productCode) &&
                            // Проверка на срок действия
                            !LocalDate.now().isAfter(cert.getValidityDate()) &&
                            // Проверка на нулевое кол-во лицензий
                            cert.getLicenseCount() > 0) {
                            // Добавляем в список ключей
                            cert.setCertKey(CertificateStr.substring(0, 5) + "-" + CertificateStr.substring(5, 10) + "-" + CertificateStr.substring(10, 15) + "-" + CertificateStr.substring(15, 20) + "-" + CertificateStr.substring(20));
                            result.add(cert);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Classifies text by alphabet. Mask 0x0F marks Latin-table letters and 0xF0 marks
     * Cyrillic-table letters, while digits and other characters leave the mask unchanged. Digits
     * or Latin alone give 1, Cyrillic alone gives 2, and both together give 0xFF and so 0;
     * "12-АБ", for example, is type 2.
     */
    private static Integer codeTableType(String AData) {
        byte bt = 0;
        Integer i = 0;
        for (int j = 0; j < AData.length(); j++) {
            char ch = AData.charAt(j);
            if ("0123456789".indexOf(ch) < 0) {
                i = CodeTable.indexOf(ch);
                if (i >= 0) {
                    bt = (byte) (bt | 0x0F);
                } else {
                    i = CodeRus.indexOf(ch);
                    if (i >= 0) {
                        bt = (byte) (bt | 0xF0);
                    }
                }
            }
        }
        Integer res;
        switch (bt) {
            case 0, 0xF -> res = 1;
            case (byte) 0xF0 -> res = 2;
            default -> res = 0;
        }
        return res;
    }

    /**
     * Returns the text unchanged if it already has type AType, and an empty string if it mixes
     * alphabets. Otherwise each letter is replaced by the one at the same index in the other
     * table, and characters outside it, such as '-', stay in place.
     */
    public static String codeTableConvert(String AData, Integer AType) {
        String tbl_from = "";
        String tbl_to = "", result = AData;
        Integer ct = codeTableType(AData);
        if (ct == 0) {
            result = "";
        } else if (ct != AType) {
            switch (ct) {
                case 1 -> {
                    tbl_from = CodeTable;
                    tbl_to = CodeRus;
                }
                case 2 -> {
                    tbl_from = CodeRus;
                    tbl_to = CodeTable;
                }
            }
            StringBuilder resultTmp = new StringBuilder(result);
            for (int j = 0; j < AData.length(); j++) {
                char ch = AData.charAt(j);
                Integer p = tbl_from.indexOf(ch);
                if (p >= 0) {
                    resultTmp.setCharAt(j, tbl_to.charAt(p));
                }
            }
            result = resultTmp.toString();
        }
        return result;
    }

    /**
     * Packs bits five per character, with the first bit of each group most significant and bits at
     * or past size counting as zero. For size 16 the fourth group holds only bit 15, so that
     * character is always '0' or 'G'.
     */
    public static String encodeBits(BitSet B, int size) {
        String A = "";
        int k;
        for (int n = 0; n < size; n += 5) {
            k = 0;
            for (int i = 0; i < 5; i++) {
                if (n + i < size) {
                    if (B.get(n + i)) {
                        k |= (16 >> i);
                    }
                }
            }
            A += CodeTable.charAt(k);
        }
        return A;
    }

    /**
     * Reverses encodeBits: each character's table index fills five bits, most significant first. A
     * character outside the table leaves n at 32, whose low five bits are clear, so it decodes
     * like '0'.
     */
    public static BitSet decodeBits(String A) {
        int n = 0;
        BitSet B = new BitSet(A.length() * 5);
        for (int i = 0; i < A.length(); i++) {
            for (n = 0; n < 32; n++) {
                if (A.charAt(i) == CodeTable.charAt(n)) {
                    break;
                }
            }
            for (int j = 0; j < 5; j++) {
                B.set(i * 5 + j, (n & (16 >> j)) != 0);
            }
        }
        return B;
    }

    /**
     * Reads fields least significant bit first: product code from bits 0-15, license number 16-39,
     * license count 40-49, months 50-60, hardware key 61-92 and control key 93-124.
     */
    public static CertificateDto bitsToCertificate(BitSet B) {
        CertificateDto C = new CertificateDto();
        // Код продукта
        C.setProductCode((char) 0);
        for (int i = 0; i < 16; i++) {
            if (B.get(i)) {
                C.setProductCode((char) (C.getProductCode() | (1 << i)));
            }
        }
        // Номер сертификата
        C.setLicenseNumber(0L);
        for (int i = 0; i < 24; i++) {
            if (B.get(16 + i)) {
                C.setLicenseNumber(C.getLicenseNumber() | (1L << i));
            }
        }
        // Количество лицензий
        C.setLicenseCountChar((char) 0);
        for (int i = 0; i < 10; i++) {
            if (B.get(40 + i)) {
                C.setLicenseCountChar((char) (C.getLicenseCountChar() | (1 << i)));
            }
        }
        // Срок действия
        int n = 0;
        for (int i = 0; i < 11; i++) {
            if (B.get(50 + i)) {
                n |= 1 << i;
            }
        }
        // The 11-bit month count is added to 2001-01-01, so 12 gives 2002-01-01; the largest count
        // is 2047 months.
        C.setValidityDate(LocalDate.parse("2001-01-01").plusMonths(n));
        // Аппаратный ключ
        C.setHardwareKey(0L);
        for (int i = 0; i < 32; i++) {
            if (B.get(61 + i)) {
                C.setHardwareKey(C.getHardwareKey() | (1L << i));
            }
        }
        // Контрольная привязка
        C.setControlKey(0L);
        for (int i = 0; i < 32; i++) {
            if (B.get(93 + i)) {
                C.setControlKey(C.getControlKey() | (1L << i));
            }
        }
        return C;
    }

    /**
     * Reads 16 bits from bit index*16 on, ORing in each bit and then shifting. As a result the
     * word's first bit is shifted out of the char and the lowest bit is always 0. Bits at or past
     * B.length() read as clear.
     */
    private static char getWord(BitSet B, int index) {
        int i, n, k;
        n = index * 16;
        k = n + 15;
        char result = 0;
        for (i = n; i <= k; i++) {
            if (i < B.length()) {
                if (B.get(i)) {
                    result |= 1;
                }
            }
            result = (char) (result << 1);
        }
        return result;
    }

    /**
     * Folds the bits in 16-bit words: each word is squared as a long, and bits 8-23 of the square
     * are XORed into a 16-bit result that encodeBits turns into 4 characters. The word count
     * rounds B.length() (highest set bit plus one) up, so an empty set gives "0000".
     */
    public static String calcValidateKey(BitSet B) {
        long k;
        char res = 0;
        int cnt = B.length() / 16;
        if ((B.length() % 16) > 0) {
            cnt++;
        }
        for (int i = 0; i < cnt; i++) {
            k = getWord(B, i);
            k = k * k;
            res = (char) (res ^ (k >> 8));
        }
        BitSet bits = new BitSet(16);
        for (int i = 0; i < 16; i++) {
            bits.set(i, ((1 << i) & res) != 0);
        }
        return encodeBits(bits, 16);
    }

    /**
     * Multiplies by A, adds C and keeps the low 16 bits, giving the next value of the sequence
     * that mixBits draws.
     */
    private static char getRandom(char val) {
        long A = 10287705L;
        long C = 7850143L;
        char res = (char) ((val * A) + C);
        return res;
    }

    /**
     * Derives one position per bit from a sequence seeded with the low 32 bits of key, so the same
     * key always gives the same moves. The bits are copied to BB first, so writes to B don't
     * disturb reads. reverse gathers B[i] = BB[moves[i]]; otherwise B[moves[i]] = BB[i] is
     * scattered. B itself is modified and returned.
     */
    public static BitSet mixBits(BitSet B, long key, int size, boolean reverse) {
        char c;
        int k;
        List<Integer> moves = new ArrayList<>(); // промежутки перестановки бит
        BitSet BB = new BitSet(size);
        k = (int) key;
        for (int i = 0; i < size; i++) {
            BB.set(i, B.get(i));
            // Each draw passes the low 16 bits of the previous value through getRandom and takes
            // it modulo 128. Draws of 125-127 are repeated, so every move lies in 0-124.
            do {
                c = (char) k;
                k = getRandom(c);
                k = k % 128;
            } while (k >= 125);
            moves.add(k);
        }
        for (int i = 0; i < size; i++) {
            if (reverse) {
                B.set(i, BB.get(moves.get(i)));
            } else {
                B.set(moves.get(i), BB.get(i));
            }
        }
        return B;
    }

    /**
     * Returns the fixed default unless a platform value is read. On Windows, the last 9 characters
     * of the second line of vol output (a volume serial such as "1A2B-3C4D") are parsed as hex
     * without the dash, and lines under 9 characters keep the default. On Linux, the machine ID
     * characters from the 25th on are parsed as hex. Each call starts a process, and IO failures
     * are rethrown unchecked.
     */
    public static Long getHardwareKey() {
        Process p = null;
        Long result = 2863289685L;
        try {
            if (SystemUtils.IS_OS_WINDOWS) {
                p = Runtime.getRuntime().exec("cmd /c vol");
                BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = "";
                for (int i = 0; i < 2; i++) {
                    line = input.readLine();
                }
                input.close();
                if (line.length() >= 9) {
                    result = Long.parseLong(line.substring(line.length() - 9).replaceAll("-", ""), 16);
                }
            } else if (SystemUtils.IS_OS_LINUX) {
                String[] cmd = {"/bin/sh", "-c", "hostnamectl | grep Machine | awk '{print$3}' | cut -c25-"};
                p = Runtime.getRuntime().exec(cmd);
                BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = "";
                line = input.readLine();
                input.close();
                result = Long.parseLong(line, 16);
            }
        } catch (
                IOException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

}
