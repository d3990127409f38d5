/*
 * Produces a blurred copy of a bitmap at its original size. blurBitmap shrinks the image to one
 * eighth per side, stack-blurs the small copy, then scales the result back up with filtering. The
 * blur therefore works on one sixty-fourth of the pixels, and the radius is measured in downscaled
 * pixels. stackBlur runs a horizontal pass into per-channel arrays, then a vertical pass back into
 * the packed pixel array. It keeps each pixel's alpha and uses running sums, so the work per pixel
 * does not grow with the radius.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BlurHelper {
    /**
     * Each output pixel is a weighted average over a window of 2*radius+1 neighbours. A neighbour
     * at distance d gets weight radius+1-d. A radius below 1 returns null, and the input bitmap is
     * never written.
     */
    private static Bitmap stackBlur(Bitmap bitmap, int blurRadius) {
        // 根据配置创建位图的可变副本。
        Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);

        // 检查模糊半径是否有效
        if (blurRadius < 1) {
            return null;
        }

        int width = mutableBitmap.getWidth();
        int height = mutableBitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];

        mutableBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // These maxima clamp neighbour indices, so pixels beyond an edge repeat the edge pixel.
        int widthMax = width - 1;
        int heightMax = height - 1;
        // Window length. For example, radius 2 gives 5 entries.
        int blurDivisor = blurRadius + blurRadius + 1;

        // 初始化颜色通道的数组。
        int[] redPixels = new int[pixelCount];
        // The channel arrays hold the horizontal pass's result. The vertical pass reads them while
        // writing into pixels, so neither pass reads its own output.
        int[] greenPixels = new int[pixelCount];
        int[] bluePixels = new int[pixelCount];

        // 初始化数组以存储入栈像素的位置。
        int[] startPixelIndices = new int[Math.max(width, height)];
        // The weights sum to (radius+1) squared. For radius 2 the weights are 1,2,3,2,1, which sum
        // to 9, and ((5+1)>>1) squared is also 9. This value normalises the weighted sums.
        int divisorSquared = (blurDivisor + 1) >> 1;
        divisorSquared *= divisorSquared;

        // 计算用于模糊的查找表。
        int[] blurTable = new int[divisorSquared * 256];
        // The table turns a weighted sum into its average by integer division, which avoids a
        // divide per channel per pixel. For radius 2, a sum of 900 maps to 100. Its size,
        // divisor*256, covers every sum up to 255 times the divisor.
        for (int i = 0; i < divisorSquared * 256; i++) {
            blurTable[i] = i / divisorSquared;
        }

        // 初始化临时存储像素数据的数组。
        int[][] pixelStack = new int[blurDivisor][3];
        // pixelStack is a circular buffer holding the r, g, b values of the current window.
        // stackPointer marks the centre entry.
        int radiusPlusOne = blurRadius + 1;

        int pixelIndex = 0;
        int rowStart = 0;
        // 水平传递
        for (int y = 0; y < height; y++) {
            int sumRed = 0, sumGreen = 0, sumBlue = 0;
            int sumOutRed = 0, sumOutGreen = 0, sumOutBlue = 0;
            int sumInRed = 0, sumInGreen = 0, sumInBlue = 0;

            // 计算水平模糊的初始和
            for (int i = -blurRadius; i <= blurRadius; i++) {
                // Offsets left of the row clamp to column 0 and offsets right of it clamp to the
                // last column.
                int pixel = pixels[pixelIndex + Math.min(widthMax, Math.max(i, 0))];
                // 提取每个颜色通道的值并存储在临时堆栈变量中
                int[] temp = pixelStack[i + blurRadius];
                temp[0] = (pixel & 0xff0000) >> 16;  // 提取红色通道并存储在temp[0]中
                temp[1] = (pixel & 0x00ff00) >> 8;   // 提取绿色通道并存储在temp[1]中
                temp[2] = pixel & 0x0000ff;          // 提取蓝色通道并存储在temp[2]中

                // 计算像素的权重，该权重取决于其与当前像素的距离
                int rba = radiusPlusOne - Math.abs(i);
                // 将每个颜色通道的加权值加到总和中
                sumRed += temp[0] * rba;
                // The weight is radius+1 minus the distance, so the centre counts most.
                sumGreen += temp[1] * rba;
                sumBlue += temp[2] * rba;

                // 如果索引 i 为正，则将通道值添加到输入通道总和中
                if (i > 0) {
                    // sumIn holds the right half of the window, which has not yet reached the
                    // centre. sumOut holds the centre and the left half. Sliding the window moves
                    // values from the in half to the out half.
                    sumInRed += temp[0];
                    sumInGreen += temp[1];
                    sumInBlue += temp[2];
                } else {
                    // 否则，将通道值添加到输出通道总和中
                    sumOutRed += temp[0];
                    sumOutGreen += temp[1];
                    sumOutBlue += temp[2];
                }
            }
            // The pointer starts at the centre slot, index radius.
            int stackPointer = blurRadius;

            // 更新水平模糊的像素值
            for (int x = 0; x < width; x++) {
                // 应用模糊公式以更新每个颜色通道的像素值
                redPixels[pixelIndex] = blurTable[sumRed];
                // The table lookup converts each weighted sum into the averaged channel value for
                // this pixel.
                greenPixels[pixelIndex] = blurTable[sumGreen];
                bluePixels[pixelIndex] = blurTable[sumBlue];

                // 从每个颜色通道中减去输出通道的总和，以调整模糊
                sumRed -= sumOutRed;
                // Subtracting sumOut lowers each left-half weight by one. This is the first half
                // of moving the window one pixel right.
                sumGreen -= sumOutGreen;
                sumBlue -= sumOutBlue;

                // 从像素堆栈中检索临时变量
                int[] temp = pixelStack[(stackPointer - blurRadius + blurDivisor) % blurDivisor];

                // 从输出总和中减去临时颜色通道值
                sumOutRed -= temp[0];
                // The oldest entry sits at (stackPointer - radius) modulo the window length.
                // Adding blurDivisor first keeps the index non-negative. For example, with radius
                // 2 and pointer 2 this is slot 0.
                sumOutGreen -= temp[1];
                sumOutBlue -= temp[2];

                // 仅在第一行计算
                if (y == 0) {
                    // 缓存每列右侧入栈像素的位置
                    startPixelIndices[x] = Math.min(x + blurRadius + 1, widthMax);
                }

                // 获取当前行中要入栈的像素。
                int pixel = pixels[rowStart + startPixelIndices[x]];

                // 提取每个颜色通道的值并存储在临时堆栈变量中。
                temp[0] = (pixel & 0xff0000) >> 16;  // 提取红色通道并存储在temp[0]中
                // The incoming pixel's index comes from startPixelIndices, which is filled only
                // while y is 0 because it depends only on x. Its channels overwrite the slot the
                // departing entry has just vacated.
                temp[1] = (pixel & 0x00ff00) >> 8;   // 提取绿色通道并存储在temp[1]中
                temp[2] = pixel & 0x0000ff;          // 提取蓝色通道并存储在temp[2]中

                // 将新像素的通道值添加到输入总和中。
                sumInRed += temp[0];
                sumInGreen += temp[1];
                sumInBlue += temp[2];

                // 将输入颜色通道总和添加到总颜色通道总和中。
                sumRed += sumInRed;
                // Adding sumIn raises each right-half weight by one, which completes the shift.
                sumGreen += sumInGreen;
                sumBlue += sumInBlue;

                // 调整像素堆栈指针以指向堆栈中的下一个像素。
                stackPointer = (stackPointer + 1) % blurDivisor;

                // 获取下一个临时颜色通道值并将它们添加到总输出颜色通道值中。
                temp = pixelStack[stackPointer % blurDivisor];
                // The entry that is now at the centre moves from the in half to the out half.
                sumOutRed += temp[0];
                sumOutGreen += temp[1];
                sumOutBlue += temp[2];

                // 从输入总和中减去这些颜色通道值。
                sumInRed -= temp[0];
                sumInGreen -= temp[1];
                sumInBlue -= temp[2];

                // pixelIndex keeps counting across rows, so it always equals rowStart + x.
                pixelIndex++;
            }
            rowStart += width;
        }

        // 垂直模糊
        for (int x = 0; x < width; x++) {
            int sumInRed = 0, sumInGreen = 0, sumInBlue = 0;
            int sumOutRed = 0, sumOutGreen = 0, sumOutBlue = 0;
            // The vertical pass runs the same sliding scheme down each column, reading the
            // horizontal results. The start index begins radius rows above the top, and
            // Math.max(0, …) clamps those rows to row 0, which repeats the top edge.
            int sumRed = 0, sumGreen = 0, sumBlue = 0;

            // 设置初始像素指数以获取 x 的起始列。
            pixelIndex = -blurRadius * width;

            // 收集半径内像素的总颜色值
            for (int i = -blurRadius; i <= blurRadius; i++) {
                // 计算当前像素的索引
                int yi = Math.max(0, pixelIndex) + x;

                // 存储当前像素的 RGB 颜色值并存在临时数组中。
                int[] temp = pixelStack[i + blurRadius];
                temp[0] = redPixels[yi];  // 从 redPixels 数组中获取当前像素的红色分量
                temp[1] = greenPixels[yi];  // 从 greenPixels 数组中获取当前像素的绿色分量
                temp[2] = bluePixels[yi];  // 从 bluePixels 数组中获取当前像素的蓝色分量

                // 计算当前像素的权重
                int rba = radiusPlusOne - Math.abs(i);  // 当前像素的权重
                sumRed += redPixels[yi] * rba;  // 将当前像素的红色分量乘以其权重并将其添加到 sumRed 中
                sumGreen += greenPixels[yi] * rba;  // 将当前像素的绿色分量乘以其权重并将其添加到 sumGreen 中
                sumBlue += bluePixels[yi] * rba;  // 将当前像素的蓝色分量乘以其权重并将其添加到 sumBlue 中

                // 区分像素的输入和输出通道
                if (i > 0) {
                    // 如果像素在当前像素下方，请将其颜色分量添加到 sumInRed、sumInGreen 和 sumInBlue 中
                    sumInRed += temp[0];  // 将像素的红色组件添加到 sumInRed 中
                    sumInGreen += temp[1]; // 将像素的绿色组件添加到 sumInGreen 中
                    sumInBlue += temp[2]; // 将像素的蓝色组件添加到 sumInBlue 中
                } else {
                    // 否则将其颜色组件添加到 sumOutRed、sumOutGreen 和 sumOutBlue 中
                    sumOutRed += temp[0]; // 将像素的红色组件添加到 sumOutRed 中
                    sumOutGreen += temp[1]; // 将像素的绿色组件添加到 sumOutGreen 中
                    sumOutBlue += temp[2]; // 将像素的蓝色组件添加到 sumOutBlue 中
                }

                // 如果尚未到达底行，请递增像素索引
                if (i < heightMax) {
                    pixelIndex += width;
                }
            }
            // Resets to the top of the column before writing.
            pixelIndex = x; // 在处理垂直模糊之前重置 pixelIndex。
            int stackPointer = blurRadius; // 堆栈内操作的起始指针。

            // 模糊后更新像素值
            for (int y = 0; y < height; y++) {
                // 将总颜色通道值混合到像素数据中
                pixels[pixelIndex] = (pixels[pixelIndex] & 0xff000000) // 保留像素的 alpha 值
                        | (blurTable[sumRed] << 16) // 将混合的红色通道值存储在 16-23 位
                        | (blurTable[sumGreen] << 8) // 将混合的绿色通道值存储在 8-15 位中
                        | blurTable[sumBlue]; // 将混合的蓝色通道值存储在 0-7 位中。

                // 从总颜色通道值中减去外部颜色通道值
                sumRed -= sumOutRed;
                // The same weight shift as in the horizontal pass.
                sumGreen -= sumOutGreen;
                sumBlue -= sumOutBlue;

                // 从像素堆栈中获取临时像素颜色值
                int[] temp = pixelStack[(stackPointer - blurRadius + blurDivisor) % blurDivisor];

                // 从输出总和中减去临时像素颜色值
                sumOutRed -= temp[0];
                sumOutGreen -= temp[1];
                sumOutBlue -= temp[2];

                // 计算并存储底部像素的索引
                if (x == 0) {
                    // Holds the start offset of the row entering the window, clamped to the last
                    // row. It is computed only for column 0 and reused for every other column.
                    startPixelIndices[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                int pi = x + startPixelIndices[y];

                // 将底部像素的颜色值放入堆栈。
                temp[0] = redPixels[pi];
                // Incoming values are read from the horizontally blurred channel arrays, so the
                // output is blurred along both axes.
                temp[1] = greenPixels[pi];
                temp[2] = bluePixels[pi];

                // 将垂直颜色通道值添加到颜色通道总和中
                sumInRed += temp[0];
                sumInGreen += temp[1];
                sumInBlue += temp[2];

                // 通过添加输入颜色通道值更新颜色总通道值
                sumRed += sumInRed;
                sumGreen += sumInGreen;
                sumBlue += sumInBlue;

                // 在堆栈中推进指针
                stackPointer = (stackPointer + 1) % blurDivisor;
                temp = pixelStack[stackPointer];

                // 从像素堆栈中获取临时像素颜色值
                sumOutRed += temp[0];
                sumOutGreen += temp[1];
                sumOutBlue += temp[2];
                sumInRed -= temp[0];
                sumInGreen -= temp[1];
                sumInBlue -= temp[2];

                // 将像素索引提前以处理下一个像素。
                pixelIndex += width;
            }
        }

        // The blurred pixels, with their original alpha bytes, are written into the copy, not into
        // the source bitmap.
        mutableBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return mutableBitmap;
    }

    /**
     * 模糊位图并返回与原图同尺寸的模糊位图
     */
    public static Bitmap blurBitmap(Bitmap originalBitmap, int blurIntensity) {
        // A null or recycled input gives null.
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            return null;
        }

        Bitmap downsampledBitmap = downscaleBitmap(originalBitmap);
        // stackBlur returns null for a radius below 1, and this method then returns null as well.
        Bitmap blurredDownsampledBitmap = stackBlur(downsampledBitmap, blurIntensity);

        if (blurredDownsampledBitmap != null) {
            // Filtering during the upscale smooths the blocky look of the small blurred image.
            Bitmap result = Bitmap.createScaledBitmap(blurredDownsampledBitmap,
                    originalBitmap.getWidth(), originalBitmap.getHeight(), true);
            // The small intermediate bitmap is freed right away. The scaled result is a separate
            // bitmap.
            blurredDownsampledBitmap.recycle();

            return result;
        }
        return null;
    }

    /**
     * 将位图缩小
     */
    private static Bitmap downscaleBitmap(Bitmap originalBitmap) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        // 使用所需的比例因子缩小位图 (= 1/8)
        Matrix scaleDown = new Matrix();
        // Scales both sides to one eighth. For example, 800x600 becomes 100x75.
        scaleDown.postScale(0.125f, 0.125f);

        return Bitmap.createBitmap(originalBitmap, 0, 0, width, height, scaleDown, true);
    }
}
