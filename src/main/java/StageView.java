/*
 * Loads the assets for one of six stages, chosen by MainCanvas.stage (0 to 5), and paints the
 * visible part of that stage each frame. loadStage must run before paint, because paint reads the
 * map, tile images and markers it sets. loadStage first calls clearImages, then configureStage to
 * place the camera, then loads the background, cuts a sheet into 32×16 tiles and reads the map
 * bytes; it ends by filling the per-stage obstacle and marker tables. paint translates the
 * graphics by the camera, draws a window of tiles and the stage's extras, and can queue
 * projectiles; drawProjectiles draws those separately. Camera position, image loading and drawing
 * helpers all come from the shared GameScreen.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 舞台视图类，管理游戏各关卡的瓦片地图、背景、障碍物、道具和NPC。
 * 负责关卡加载和渲染。
 */
public class StageView {
    /**
     * Per stage {rows, columns} of the tile map. loadMap reads rows × columns bytes, so stage 1
     * reads 26 × 100 = 2600 bytes, and paint uses the column count as the row stride.
     */
    static byte[][] tileDims = new byte[][]{{26, 36}, {26, 100}, {26, 36}, {26, 100}, {40, 50}, {26, 100}};
    /**
     * Three candidate book positions, as world pixel {x, y}, for each odd stage: group 0 serves
     * stage 1, group 1 serves stage 3 and group 2 serves stage 5.
     */
    static short[][][] spawnPoints = new short[][][]{{{431, 240}, {1261, 304}, {2089, 192}}, {{260, 128}, {1745, 192}, {2166, 256}}, {{480, 159}, {2277, 286}, {1762, 289}}};
    /**
     * Three frames of rock.png, passed to drawFrame. Each x is the previous x plus its width (0,
     * 27, 53), which fits x, y, width, height strips laid side by side.
     */
    byte[][] rockFrames = new byte[][]{{0, 0, 27, 25}, {27, 0, 26, 28}, {53, 0, 27, 27}};
    byte[] frameSequence = new byte[]{0, 0, 1, 1, 2, 2};
    /**
     * Position in frameSequence. Its parity also sets the direction of the rock's 1 px bob.
     */
    byte frameIndex = 0;
    byte[][] clipRects = new byte[][]{{0, 0, 57, 28}, {0, 28, 64, 31}, {57, 0, 43, 21}, {64, 21, 27, 15}, {64, 36, 43, 23}};
    byte[] tileTypes = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 3, 2, 1, 1, 0, 4, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    byte levelIndex = 0;
    byte[] levelIds = new byte[]{1, 2, 12, 17, 5};
    short lastFrame = -1;
    Image background;
    /** 当前关卡的瓦片地图数据索引数组 */
    byte[] tileMap;
    /** 瓦片图像集合 */
    Image[] tileImages;
    /** 瓦片精灵表 */
    Image tileSheet;
    /** 障碍物数据[col, row, yOffset] */
    byte[][] obstacles;
    /** 标记[col, row, type]，type为0时绘制图标，大于0时为工具道具图像索引 */
    byte[][] markers;
    Image rockImage;
    Image landmarkImage;
    Image roadRockImage;
    Image pillarImage;
    Image bowImage;
    Image bookImage;
    Image[] toolImages;
    /**
     * Each element is a short[3] of {x, y, 0}. paint adds them, drawProjectiles moves and removes
     * them, and clearImages empties the list.
     */
    Vector projectiles;
    short scrollX = 0;
    short scrollY = 0;
    short scrollTimer = 0;
    short lastStage = -1;
    /**
     * Bottom-left world position of the rolling rock, which is only valid while rockRolling is
     * true.
     */
    short rockX;
    short rockY;
    /**
     * Book position picked at random from spawnPoints in loadStage for stages 1, 3 and 5.
     */
    short spawnX;
    short spawnY;
    boolean bookAtSpawn = true;
    boolean active = true;
    boolean running = true;
    boolean rockRolling = false;
    boolean paused = false;
    /**
     * configureStage sets this to 1 on stages 0, 2 and 4, to 3 on stage 1, and to 4 on stages 3
     * and 5.
     */
    byte speedLevel;
    GameScreen screen;

    /**
     * Tool images fill slots 1 to 4 only. Slot 0 stays null because a marker of type 0 draws the
     * icon, so drawMarkers never reads toolImages[0].
     */
    public StageView(GameScreen gameScreen) {
        this.screen = gameScreen;
        this.toolImages = new Image[5];
        this.toolImages[1] = this.screen.loadImage("/image/tools1.png");
        this.toolImages[2] = this.screen.loadImage("/image/tools2.png");
        this.toolImages[3] = this.screen.loadImage("/image/tools3.png");
        this.toolImages[4] = this.screen.loadImage("/image/tools4.png");
        this.projectiles = new Vector();
    }

    /**
     * Drops the previous stage's images and map before new ones load, and empties projectiles so a
     * new stage starts without any. markers, bookImage and the spawn point are not reset here.
     */
    public void clearImages() {
        this.rockImage = null;
        this.tileMap = null;
        this.background = null;
        this.tileSheet = null;
        this.obstacles = null;
        this.landmarkImage = null;
        this.roadRockImage = null;
        this.bowImage = null;
        this.pillarImage = null;
        this.tileImages = null;
        this.projectiles.removeAllElements();
    }

    /**
     * Every stage starts the camera x at screen.startX. Each y below is then raised by 12 px
     * after the switch, and a stage outside 0 to 5 keeps its previous camera y before that shift.
     */
    public void configureStage() {
        // Marks the book as still lying at its spawn point for the new stage.
        this.bookAtSpawn = true;
        switch (MainCanvas.stage) {
            case 0:
                this.screen.cameraX = this.screen.startX;
                this.screen.cameraY = 273;
                this.speedLevel = 1;
                break;
            case 1:
                this.screen.cameraX = this.screen.startX;
                this.screen.cameraY = 288;
                this.speedLevel = 3;
                break;
            case 2:
                this.screen.cameraX = this.screen.startX;
                this.screen.cameraY = 27;
                this.speedLevel = 1;
                break;
            case 3:
                this.screen.cameraX = this.screen.startX;
                this.screen.cameraY = 288;
                this.speedLevel = 4;
                break;
            case 4:
                this.screen.cameraX = this.screen.startX;
                this.screen.cameraY = 477;
                this.speedLevel = 1;
                break;
            case 5:
                this.screen.cameraX = this.screen.startX;
                this.screen.cameraY = 288;
                this.speedLevel = 4;
                break;
        }
        // Runs for every stage. For example, stage 2 ends with cameraY = 27 − 12 = 15.
        this.screen.cameraY -= 12;
    }

    public void loadStage() {
        // Clearing comes first so the old stage's images can be collected before the new ones are
        // loaded.
        this.clearImages();
        this.configureStage();
        this.bookAtSpawn = true;
        // Stage / 2 pairs the stages, so stages 0 and 1 share BG_0, stages 2 and 3 share BG_1, and
        // stages 4 and 5 share BG_2.
        this.background = this.screen.loadImage("/image/BG_" + MainCanvas.stage / 2 + ".png");
        switch (MainCanvas.stage) {
            case 0:
                this.tileSheet = this.screen.loadImage("/image/element_0.png");
                // The sheet is cut into 32×16 tiles with rows = height / 16 and columns = width /
                // 32. A 128×48 sheet gives 3 × 4 = 12 tiles, indexed row × 4 + column, and the
                // byte values in tileMap pick from this array.
                this.tileImages = this.splitTiles(this.tileSheet, 32, 16, this.tileSheet.getHeight() / 16, this.tileSheet.getWidth() / 32);
                // createImage gives each tile its own image, so the sheet itself is no longer
                // needed and is released before gc.
                this.tileSheet = null;
                System.gc();
                this.rockImage = this.screen.loadImage("/image/rock.png");
                this.roadRockImage = this.screen.loadImage("/image/road_rock.png");
                this.landmarkImage = this.screen.loadImage("/image/sl.png");
                this.loadMap("/stage_0.dat");
                // Each marker is {column, row, type}. Every marker here has type 0, so all of them
                // draw the icon.
                this.markers = new byte[][]{{3, 23, 0}, {15, 23, 0}, {1, 7, 0}, {33, 23, 0}, {28, 23, 0},
                        {23, 23, 0}, {22, 18, 0}, {24, 10, 0}};
                break;
            case 1:
                this.tileSheet = this.screen.loadImage("/image/element_1.png");
                this.tileImages = this.splitTiles(this.tileSheet, 32, 16, this.tileSheet.getHeight() / 16, this.tileSheet.getWidth() / 32);
                this.tileSheet = null;
                System.gc();
                this.pillarImage = this.screen.loadImage("/image/pillar.png");
                this.bowImage = this.screen.loadImage("/image/bow.png");
                this.bookImage = this.screen.loadImage("/image/book.png");
                // nextInt() % 3 lies in −2 to 2 and abs folds it to 0 to 2. For example, −7 % 3 =
                // −1, which gives index 1.
                byte spawnIdx = (byte) Math.abs(MainCanvas.random.nextInt() % 3);
                this.spawnX = spawnPoints[0][spawnIdx][0];
                this.spawnY = spawnPoints[0][spawnIdx][1];
                this.loadMap("/stage_1.dat");
                System.gc();
                // Each obstacle is {column, row, yOffset}, the top of a pillar column that paint
                // extends down to row 25. Every offset given here is 0.
                this.obstacles = new byte[][]{{22, 22, 0}, {23, 23, 0}, {24, 24, 0}, {25, 23, 0}, {26, 22, 0},
                        {27, 21, 0}, {28, 21, 0}, {29, 22, 0}, {30, 23, 0}, {74, 22, 0}, {75, 23, 0},
                        {76, 24, 0}, {77, 25, 0}, {78, 24, 0}, {79, 25, 0}, {80, 26, 0}, {81, 25, 0},
                        {82, 24, 0}, {83, 23, 0}, {84, 22, 0}, {85, 22, 0}};
                this.markers = new byte[][]{{10, 19, 0}, {12, 9, 0}, {51, 14, 0}, {61, 25, 0}, {64, 12, 0}};
                break;
            case 2:
                this.tileSheet = this.screen.loadImage("/image/element_0.png");
                this.tileImages = this.splitTiles(this.tileSheet, 32, 16, this.tileSheet.getHeight() / 16, this.tileSheet.getWidth() / 32);
                this.tileSheet = null;
                System.gc();
                this.rockImage = this.screen.loadImage("/image/rock.png");
                this.roadRockImage = this.screen.loadImage("/image/road_rock.png");
                this.landmarkImage = this.screen.loadImage("/image/hs.png");
                this.loadMap("/stage_2.dat");
                this.markers = new byte[][]{{1, 23, 0}, {15, 23, 0}};
                break;
            case 3:
                this.tileSheet = this.screen.loadImage("/image/element_2.png");
                this.tileImages = this.splitTiles(this.tileSheet, 32, 16, this.tileSheet.getHeight() / 16, this.tileSheet.getWidth() / 32);
                this.tileSheet = null;
                System.gc();
                this.bowImage = this.screen.loadImage("/image/bow.png");
                this.bookImage = this.screen.loadImage("/image/book.png");
                this.pillarImage = this.screen.loadImage("/image/pillar.png");
                byte s3Idx = (byte) Math.abs(MainCanvas.random.nextInt() % 3);
                this.spawnX = spawnPoints[1][s3Idx][0];
                this.spawnY = spawnPoints[1][s3Idx][1];
                this.loadMap("/stage_3.dat");
                this.obstacles = new byte[][]{{19, 22, 0}, {20, 23, 0}, {21, 24, 0}, {22, 22, 0}, {23, 23, 0},
                        {24, 22, 0}, {25, 22, 0}, {78, 22, 0}, {79, 23, 0}, {80, 22, 0}};
                this.markers = new byte[][]{{3, 7, 0}, {39, 8, 0}, {62, 25, 0}, {84, 19, 0}};
                break;
            case 4:
                this.tileSheet = this.screen.loadImage("/image/element_0.png");
                this.tileImages = this.splitTiles(this.tileSheet, 32, 16, this.tileSheet.getHeight() / 16, this.tileSheet.getWidth() / 32);
                this.tileSheet = null;
                System.gc();
                this.rockImage = this.screen.loadImage("/image/rock.png");
                this.roadRockImage = this.screen.loadImage("/image/road_rock.png");
                this.landmarkImage = this.screen.loadImage("/image/wd.png");
                this.loadMap("/stage_4.dat");
                this.markers = new byte[][]{{48, 30, 0}, {39, 30, 0}, {21, 35, 0}, {29, 25, 0}};
                break;
            case 5:
                this.tileSheet = this.screen.loadImage("/image/element_3.png");
                this.tileImages = this.splitTiles(this.tileSheet, 32, 16, this.tileSheet.getHeight() / 16, this.tileSheet.getWidth() / 32);
                this.tileSheet = null;
                System.gc();
                this.pillarImage = this.screen.loadImage("/image/pillar.png");
                this.bowImage = this.screen.loadImage("/image/bow.png");
                this.bookImage = this.screen.loadImage("/image/book.png");
                // Here the map loads before the spawn is chosen. Neither step reads the other's
                // result, so the order does not matter.
                this.loadMap("/stage_5.dat");
                byte s5Idx = (byte) Math.abs(MainCanvas.random.nextInt() % 3);
                this.spawnX = spawnPoints[2][s5Idx][0];
                this.spawnY = spawnPoints[2][s5Idx][1];
                this.obstacles = new byte[][]{{44, 22, 0}, {45, 23, 0}, {46, 22, 0}, {47, 22, 0}, {48, 22, 0},
                        {49, 23, 0}, {50, 22, 0}, {51, 22, 0}, {52, 23, 0}, {53, 22, 0}, {54, 22, 0},
                        {55, 23, 0}, {56, 22, 0}, {73, 22, 0}, {74, 23, 0}, {75, 22, 0}, {76, 22, 0},
                        {77, 23, 0}, {78, 22, 0}, {79, 22, 0}, {80, 23, 0}};
                this.markers = new byte[][]{{15, 11, 0}, {30, 25, 0}, {40, 17, 0}, {64, 19, 0}, {89, 14, 0}};
                break;
        }
    }

    /**
     * Called only from paint on stage 0. The rock either moves one step and is drawn, or, while
     * idle, may be spawned; a spawn frame does not draw it.
     */
    private void drawRock(Graphics graphics) {
        if (this.rockRolling) {
            // The rock stops once it is 30 px left of the camera or below y 420, and respawns on a
            // later frame that is a multiple of 100.
            if (this.rockX + 30 < this.screen.cameraX || this.rockY > 420) {
                this.rockRolling = false;
            }
            // When tryMove succeeds at a point just below the rock it drops 12 px, otherwise it
            // drifts 3 px left and bobs by 1 px on alternating frames.
            if (this.screen.tryMove(this.rockX + 10, this.rockY + 1)) {
                this.rockY = (short) (this.rockY + 12);
            } else {
                this.rockX = (short) (this.rockX - 3);
                if (this.frameIndex % 2 == 0) {
                    this.rockY = (short) (this.rockY + 1);
                } else {
                    this.rockY = (short) (this.rockY - 1);
                }
            }
            this.screen.drawFrame(graphics, this.rockImage, this.rockX, this.rockY,
                    this.rockFrames[this.frameSequence[this.frameIndex]], Graphics.BOTTOM | Graphics.LEFT);
            // frameSequence repeats each frame twice, so the three-frame roll advances every
            // second paint.
            this.frameIndex = (byte) ((this.frameIndex + 1 >= this.frameSequence.length) ? 0 : (this.frameIndex + 1));
        } else if (MainCanvas.frameCount % 100 == 0) {
            this.rockRolling = true;
            // The rock spawns 140 px right of the camera at the camera's y.
            this.rockX = (short) (this.screen.cameraX + 140);
            this.rockY = this.screen.cameraY;
        }
    }

    /**
     * Converts a marker's tile column and row to pixels with MainCanvas.tileWidth and tileHeight.
     * The icon is lifted 16 px above the tool position, and a negative type draws nothing.
     */
    private void drawMarkers(Graphics graphics) {
        for (int i = 0; i < this.markers.length; i++) {
            if (this.markers[i][2] == 0) {
                // 类型0: 绘制图标
                this.screen.drawImage(graphics, this.screen.game.iconImage,
                        this.markers[i][0] * MainCanvas.tileWidth,
                        this.markers[i][1] * MainCanvas.tileHeight - 16,
                        Graphics.BOTTOM | Graphics.LEFT);
            } else if (this.markers[i][2] > 0) {
                // 道具: 绘制道具图像
                this.screen.drawImage(graphics, this.toolImages[this.markers[i][2]],
                        this.markers[i][0] * MainCanvas.tileWidth,
                        this.markers[i][1] * MainCanvas.tileHeight,
                        Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    /**
     * After the translate, every draw uses world coordinates. The background is drawn at the
     * camera position, so it stays fixed on screen while the tiles scroll.
     */
    public void paint(Graphics graphics) {
        graphics.translate(-this.screen.cameraX, -this.screen.cameraY);
        graphics.drawImage(this.background, this.screen.cameraX, this.screen.cameraY,
                Graphics.TOP | Graphics.LEFT);
        // Map index of the top-left visible tile: the camera's tile column plus its tile row times
        // the stride. On stage 1, with the camera at (100, 276), this is 3 + 17 × 100 = 1703.
        int startTile = (this.screen.cameraX >> 5) + (this.screen.cameraY >> 4) * tileDims[MainCanvas.stage][1];
        // Draws a window 5 tiles wide and 12 tiles high, which is 160 × 192 px. Each row starts
        // one stride further into the map.
        for (int row = 0; row < 12; row++) {
            for (int col = startTile + row * tileDims[MainCanvas.stage][1];
                    col < startTile + row * tileDims[MainCanvas.stage][1] + 5; col++) {
                // Skips indexes outside the map and the value −1, which marks an empty cell.
                if (col < this.tileMap.length && col >= 0 && this.tileMap[col] != -1) {
                    // Turns the index back into pixels. Index 1703 with stride 100 lands at x = 3
                    // × 32 = 96 and y = 17 × 16 = 272.
                    graphics.drawImage(this.tileImages[this.tileMap[col]],
                            (col % tileDims[MainCanvas.stage][1]) << 5,
                            (col / tileDims[MainCanvas.stage][1]) << 4,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        switch (MainCanvas.stage) {
            case 0:
                // On each of stages 0, 2 and 4, the landmark sits 7 px right of and 17 px above
                // the road rock, at fixed world positions.
                this.screen.drawImage(graphics, this.roadRockImage, 1101, 96, Graphics.BOTTOM | Graphics.LEFT);
                this.screen.drawImage(graphics, this.landmarkImage, 1108, 79, Graphics.BOTTOM | Graphics.LEFT);
                this.drawRock(graphics);
                break;
            case 1:
                for (int i = 0; i < this.obstacles.length; i++) {
                    // Tile 19 caps the pillar column at the obstacle's row, shifted down by its
                    // yOffset.
                    this.screen.drawImage(graphics, this.tileImages[19],
                            this.obstacles[i][0] << 5,
                            (this.obstacles[i][1] << 4) + this.obstacles[i][2],
                            Graphics.TOP | Graphics.LEFT);
                    // Only even-indexed obstacles with a yOffset of at least 4 emit, and only on
                    // every fifth frame. Each emission tries to add five projectiles 15 px apart
                    // vertically, starting 30 px above the obstacle row. x is 128 px right of the
                    // obstacle plus nextInt() % 30, which lies in −29 to 29.
                    if (i % 2 == 0 && this.obstacles[i][2] >= 4 && MainCanvas.frameCount % 5 == 0) {
                        for (int k = 0; k < 5; k++) {
                            short[] projectile = new short[]{
                                    (short) ((this.obstacles[i][0] << 5) + 128 + MainCanvas.random.nextInt() % 30),
                                    (short) (this.obstacles[i][1] * MainCanvas.tileHeight - 30 + k * 15), 0
                            };
                            // Caps the queue at stage + 1 entries, so at most 2 on stage 1 and 6
                            // on stage 5. Attempts beyond the cap are dropped.
                            if (this.projectiles.size() < MainCanvas.stage + 1) {
                                this.projectiles.addElement(projectile);
                            }
                        }
                    }
                    // Fills tile 20 from the row below the cap down to row 25; an obstacle at row
                    // 22 gets rows 23, 24 and 25. The + binds tighter than <<, so the y is (row +
                    // j) × 16, a 16 px step.
                    for (int j = 1; j <= 25 - this.obstacles[i][1]; j++) {
                        this.screen.drawImage(graphics, this.tileImages[20],
                                this.obstacles[i][0] << 5,
                                (this.obstacles[i][1] + j << 4) + this.obstacles[i][2],
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;
            case 2:
                this.screen.drawImage(graphics, this.roadRockImage, 1097, 80, Graphics.BOTTOM | Graphics.LEFT);
                this.screen.drawImage(graphics, this.landmarkImage, 1104, 63, Graphics.BOTTOM | Graphics.LEFT);
                break;
            case 3:
            case 5:
                for (int i = 0; i < this.obstacles.length; i++) {
                    // On stages 3 and 5 the pillar image supplies both parts: the 32×32 region at
                    // (0, 0) is the cap and the one at (0, 32) is the body.
                    this.screen.drawRegionAligned(graphics, this.pillarImage,
                            this.obstacles[i][0] * MainCanvas.tileWidth,
                            this.obstacles[i][1] * MainCanvas.tileHeight + this.obstacles[i][2],
                            0, 0, 32, 32, Graphics.TOP | Graphics.LEFT);
                    if (i % 2 == 0 && this.obstacles[i][2] >= 4 && MainCanvas.frameCount % 5 == 0) {
                        for (int k = 0; k < 5; k++) {
                            short[] projectile = new short[]{
                                    (short) (this.obstacles[i][0] * MainCanvas.tileWidth + 128 + MainCanvas.random.nextInt() % 30),
                                    (short) (this.obstacles[i][1] * MainCanvas.tileHeight - 30 + k * 15), 0
                            };
                            if (this.projectiles.size() < MainCanvas.stage + 1) {
                                this.projectiles.addElement(projectile);
                            }
                        }
                    }
                    for (int j = 1; j <= 25 - this.obstacles[i][1]; j++) {
                        // Body segments step 32 px from row × 16. An obstacle at row 22 with
                        // offset 0 draws three segments, at 384, 416 and 448.
                        this.screen.drawRegionAligned(graphics, this.pillarImage,
                                this.obstacles[i][0] * MainCanvas.tileWidth,
                                this.obstacles[i][1] * 16 + j * 32 + this.obstacles[i][2],
                                0, 32, 32, 32, Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;
            case 4:
                this.screen.drawImage(graphics, this.roadRockImage, 1530, 176, Graphics.BOTTOM | Graphics.LEFT);
                this.screen.drawImage(graphics, this.landmarkImage, 1537, 159, Graphics.BOTTOM | Graphics.LEFT);
                break;
        }
        // Odd stages (1, 3, 5) carry the book: it is drawn at the spawn point until bookAtSpawn is
        // cleared, then pinned 5 px inside the top-left of the view.
        if (MainCanvas.stage % 2 == 1) {
            if (this.bookAtSpawn) {
                this.screen.drawImage(graphics, this.bookImage,
                        this.spawnX, this.spawnY, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                this.screen.drawImage(graphics, this.bookImage,
                        5 + this.screen.cameraX, 5 + this.screen.cameraY, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Markers are drawn last, so they sit above the tiles, obstacles and book.
        this.drawMarkers(graphics);
    }

    /**
     * Not called by paint, so the caller must draw projectiles separately. Each call draws every
     * projectile and then moves it 11 px left.
     */
    public void drawProjectiles(Graphics graphics) {
        for (int i = 0; i < this.projectiles.size(); i++) {
            short[] projectile = (short[]) this.projectiles.elementAt(i);
            this.screen.drawImage(graphics, this.bowImage, projectile[0], projectile[1],
                    Graphics.BOTTOM | Graphics.LEFT);
            projectile[0] = (short) (projectile[0] - 11);
            // i steps back on a removal, so the projectile that slides into slot i is drawn too.
            if (projectile[0] + 23 - this.screen.cameraX < 0) {
                this.projectiles.removeElementAt(i--);
            }
        }
    }

    private void loadMap(String path) {
        // The map size comes from tileDims for the current stage, so MainCanvas.stage must already
        // be set.
        int size = tileDims[MainCanvas.stage][0] * tileDims[MainCanvas.stage][1];
        this.tileMap = new byte[size];
        byte[] buffer = new byte[size];
        DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(path));
        try {
            // readFully asks for exactly size bytes. On an IOException the trace is printed and
            // the copy below still runs.
            dis.readFully(buffer);
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.arraycopy(buffer, 0, this.tileMap, 0, size);
        buffer = null;
        System.gc();
    }

    /**
     * Cuts a sheet into rows × cols equal tiles in row-major order, so tile (r, c) lands at index
     * r × cols + c. The callers compute rows and cols by integer division, so leftover pixels at
     * the right or bottom edge are never cut.
     */
    public Image[] splitTiles(Image srcImage, int tileWidth, int tileHeight, int rows, int cols) {
        Image[] tiles = new Image[rows * cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                tiles[r * cols + c] = Image.createImage(srcImage,
                        c * tileWidth, r * tileHeight, tileWidth, tileHeight, Sprite.TRANS_NONE);
            }
        }
        return tiles;
    }

}
