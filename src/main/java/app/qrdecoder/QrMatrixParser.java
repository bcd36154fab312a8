/*
 * Serves two unrelated uses through the same loosely typed fields. Built from a BitGrid, it reads
 * the format information and version of a QR symbol, caches them in formatInfo and version, and
 * unmasks the grid in place. unmaskMatrix does nothing unless readFormatInformation has succeeded
 * first. Built from a TabLayout and a ViewPager2, it stores those views, and rebuildTabs reads
 * formatInfo as a RecyclerAdapter. Each method casts the fields for its own use, so only the
 * methods that match the constructor used may be called.
 */
package app.qrdecoder;

import app.pool.UnboxedEnums;
import app.qrcommon.BitGrid;
import app.qrcore.QrFormatException;

import webview.pigeon.ReplyWrapper;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import recycler.RecyclerAdapter;

public final class QrMatrixParser {
    public final Object bitMatrix;
    public Object version;
    public boolean transposed;
    public Object formatInfo;

    public QrMatrixParser(BitGrid matrix) throws QrFormatException {
        int dimension = matrix.dimension;
        // Valid sizes are 21, 25, 29 and so on: at least 21, with dimension mod 4 equal to 1.
        if (dimension < 21 || (dimension & 3) != 1) {
            throw QrFormatException.create();
        }
        bitMatrix = matrix;
    }

    public QrMatrixParser(TabLayout tabLayout, ViewPager2 viewPager, ReplyWrapper replyWrapper) {
        bitMatrix = tabLayout;
        version = viewPager;
    }

    /**
     * Shifts acc left and appends the bit at (i, i2), or at (i2, i) when transposed, as the new
     * low bit. For example, acc 0b101 with a set bit gives 0b1011.
     */
    public int maskBit(int i, int i2, int i3) {
        boolean transposed = this.transposed;
        BitGrid matrix = (BitGrid) bitMatrix;
        return (transposed ? matrix.get(i2, i) : matrix.get(i, i2)) ? (i3 << 1) | 1 : i3 << 1;
    }

    /**
     * Recreates one unselected tab per adapter item, then selects the pager's current page,
     * clamped to the last tab. For example, 3 items with the pager on page 5 select tab 2.
     */
    public void rebuildTabs() {
        TabLayout tabLayout = (TabLayout) bitMatrix;
        tabLayout.removeAllTabs();
        RecyclerAdapter adapter = (RecyclerAdapter) formatInfo;
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                TabLayout.Tab newTab = tabLayout.newTab();
                tabLayout.addTab(newTab, false);
            }
            if (itemCount > 0) {
                int lastTabPos = tabLayout.getTabCount() - 1;
                int currItem = Math.min(((ViewPager2) this.version).getCurrentItem(), lastTabPos);
                if (currItem != tabLayout.getSelectedTabPosition()) {
                    tabLayout.selectTab(tabLayout.getTabAt(currItem), true);
                }
            }
        }
    }

    public FormatInfo readFormatInformation() throws QrFormatException {
        FormatInfo formatInfo = (FormatInfo) this.formatInfo;
        if (formatInfo != null) {
            return formatInfo;
        }
        int formatInfoBits1 = 0;
        // First copy: (0..5, 8), then (7, 8), (8, 8) and (8, 7), then (8, 5..0), giving 15 bits
        // with the most significant bit first.
        for (int i = 0; i < 6; i++) {
            formatInfoBits1 = maskBit(i, 8, formatInfoBits1);
        }
        formatInfoBits1 = maskBit(8, 7, maskBit(8, 8, maskBit(7, 8, formatInfoBits1)));
        for (int j = 5; j >= 0; j--) {
            formatInfoBits1 = maskBit(8, j, formatInfoBits1);
        }
        int dimension = ((BitGrid) bitMatrix).dimension;
        int formatInfoBits2 = 0;
        // Second copy: (8, dimension-1) down to (8, dimension-7), then (dimension-8..dimension-1,
        // 8), again 15 bits.
        for (int j = dimension - 1; j >= dimension - 7; j--) {
            formatInfoBits2 = maskBit(8, j, formatInfoBits2);
        }
        for (int i2 = dimension - 8; i2 < dimension; i2++) {
            formatInfoBits2 = maskBit(i2, 8, formatInfoBits2);
        }
        FormatInfo formatInfo2 = FormatInfo.decode(formatInfoBits1, formatInfoBits2);
        if (formatInfo2 == null) {
            // retry with both copies XORed with 0x5412
            formatInfo2 = FormatInfo.decode(formatInfoBits1 ^ 21522, formatInfoBits2 ^ 21522);
        }
        // A failed decode is stored as null, so a later call reads the grid again and then throws.
        formatInfo = formatInfo2;
        this.formatInfo = formatInfo;
        if (formatInfo != null) {
            FormatInfo formatInfo3 = formatInfo;
            return formatInfo3;
        }
        throw QrFormatException.create();
    }

    public QrVersion readVersion() throws QrFormatException {
        QrVersion version = (QrVersion) this.version;
        if (version != null) {
            return version;
        }
        int dimension = ((BitGrid) bitMatrix).dimension;
        // Versions 1 to 6 follow from the size alone; for example, 21 gives (21-17)/4 = 1. This
        // result is not cached.
        int provisionalVersion = (dimension - 17) / 4;
        if (provisionalVersion <= 6) {
            return QrVersion.forNumber(provisionalVersion);
        }
        // Reads an 18-bit block of 6 j values by 3 k values, and accepts the decoded version only
        // if 4*number+17 equals the dimension.
        int versionBits = 0;
        int i = dimension - 11;
        for (int j = 5; j >= 0; j--) {
            for (int k = dimension - 9; k >= i; k--) {
                versionBits = maskBit(k, j, versionBits);
            }
        }
        QrVersion theParsedVersion = QrVersion.decodeBits(versionBits);
        if (theParsedVersion != null && theParsedVersion.number * 4 + 17 == dimension) {
            this.version = theParsedVersion;
            return theParsedVersion;
        }
        // The fallback reads the same block with the coordinates swapped and throws if it also
        // fails the size check.
        int versionBits2 = 0;
        for (int j2 = 5; j2 >= 0; j2--) {
            for (int k2 = dimension - 9; k2 >= i; k2--) {
                versionBits2 = maskBit(j2, k2, versionBits2);
            }
        }
        QrVersion theParsedVersion2 = QrVersion.decodeBits(versionBits2);
        if (theParsedVersion2 == null || theParsedVersion2.number * 4 + 17 != dimension) {
            throw QrFormatException.create();
        }
        this.version = theParsedVersion2;
        return theParsedVersion2;
    }

    public void unmaskMatrix() {
        if ((FormatInfo) this.formatInfo != null) {
            int i = UnboxedEnums.values(8)[((FormatInfo) this.formatInfo).dataMask];
            BitGrid matrix = (BitGrid) this.bitMatrix;
            int dimension = matrix.dimension;
            for (int y = 0; y < dimension; y++) {
                for (int x = 0; x < dimension; x++) {
                    if (MaskPattern.shouldFlipBit(i, y, x)) {
                        // The argument order differs between the two calls: flip takes (x, y)
                        // while shouldFlipBit takes (i, y, x).
                        matrix.flip(x, y);
                    }
                }
            }
        }
    }
}
