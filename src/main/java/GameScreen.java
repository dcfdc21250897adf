/*
 * Runs the in-level game screen. loadLevel and startLevel build each level's enemies from fixed
 * spawn tables. Every paint call draws the stage, enemies, HUD, player, bullets and boss, then
 * moves the camera, resolves combat and checks whether the level is over. The camera lives in two
 * static fields that every static draw helper reads, both to cull with inView and to clip to the
 * view; overlaps tests rectangles given by their bottom edge. A fire-bird particle overlay runs
 * while player.showOverlay is set, and saveGame and loadGame keep progress as a single record in a
 * RecordStore; startLevel must run before paint, which reads the arrays loadLevel creates.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 主游戏场景类
 * 负责游戏主循环、关卡管理、碰撞检测、实体管理等核心逻辑
 */
public class GameScreen {
    public static short startX = 0;
    // 摄像机位置坐标（屏幕滚动用）
    public static short cameraX = 0;  // 摄像机X坐标
    /**
     * Both camera values are static world pixels of the view's top-left corner. inView,
     * drawRegionAligned, shakeScreen and the other static helpers therefore read and change the
     * same view that moveCamera sets each frame. drawParticles adds them to screen-relative
     * particle positions.
     */
    public static short cameraY = 0;   // 摄像机Y坐标
    
    // 游戏主类引用
    MainCanvas game;
    
    // 游戏实体
    StageView stage;          // 关卡视图（背景、平台、物品）
    Player2 player;           // 玩家角色
    Boss boss;                // Boss敌人
    /**
     * Fifteen slots are shared by all levels. loadLevel fills slots 0, 1-2, 5, 8-9, 10 and 13-14
     * for levels 0 through 5 and nulls every slot first, so only the current level's sheets stay
     * referenced.
     */
    Image[] enemyImages;      // 敌人图像数组
    
    // 图像资源
    Image hudImage;           // HUD界面图像
    /**
     * Loaded once, lazily, in startLevel. drawHud cuts 15x15 cells from it: at source x
     * weaponType*15 for weapons 0 to 2, and at 45, 60 or 75 for weapon 3 on stages 1, 3 and 5.
     */
    Image skillIconImage;     // 技能图标图像
    /**
     * drawNumber treats the image width as ten equal digit cells, 0 first; drawHud also cuts an
     * 8x8 separator cell at source x 80 from the same image.
     */
    Image numberImage;        // 数字图像（用于显示血量等）
    Image fireBirdImage;      // 火焰鸟图像（粒子效果）
    
    // 敌人数据
    Enemy[] enemies;              // 敌人实体数组
    /**
     * Rows keep the same order as enemies, so enemies[i] is always spawned from enemySpawns[i],
     * both in loadLevel and again in respawnEnemies; each row is handed whole to Enemy.spawn.
     */
    short[][] enemySpawns;        // 敌人生成配置数据
    
    // 火焰鸟粒子帧数据
    byte[][] fireBirdFrames = {
        {0, 0, 31, 19},   // 帧1：x,y,宽,高
        {0, 19, 31, 21}   // 帧2
    };
    
    // 游戏状态标志
    boolean firstLevel = true;           // 是否为首次开始关卡
    /**
     * pendingBuff holds the marker type 1 to 4 collected in checkPickups and picks the text in
     * drawBuffText. buffActive turns that drawing on, and buffTimer counts its frames from 0 to
     * 10, after which all three are reset.
     */
    byte pendingBuff = -1;               // 待显示的增益（-1表示无）
    boolean buffActive = false;          // 增益提示是否激活
    byte buffTimer = 0;                   // 增益提示计时器
    
    // 帧数据（x,y,宽,高）
    byte[][] sceneFrames = {
        {0, 0, 15, 13},   // 帧1
        {15, 0, 15, 13},  // 帧2
        {30, 0, 10, 13}   // 帧3
    };
    /**
     * Static so the static shakeScreen can count it down; its starting value 0 means the very
     * first shakeScreen call still runs one step.
     */
    static byte shakeSteps = 0;  // 屏幕震动计数器
    
    // 粒子效果系统（火焰鸟特效）
    public short[][] particlePos;      // 粒子位置数组
    /**
     * particleSpeed and particleFrame are static while particlePos belongs to the instance. All
     * three stay null until initParticles allocates them, so it must run before drawParticles or
     * updateParticles. Positions are screen-relative until drawParticles adds the camera.
     */
    public static byte[] particleSpeed; // 粒子速度数组
    public static byte[] particleFrame; // 粒子帧索引（-1表示消失）
    public static final int PARTICLE_COUNT = 20;  // 粒子总数
    /**
     * Used twice: new particles get a speed of speedBase to speedBase+2, and every update adds
     * speedBase*2 more. With speedBase 4, a particle of speed 5 moves 13 px per update.
     */
    public static byte speedBase = 4;              // 基础速度系数
    
    /**
     * Held open only briefly: the constructor, saveGame and loadGame each open it and close it
     * again, and deleteRecordStore closes it before deleting.
     */
    RecordStore recordStore;  // 存档记录存储引用

    // 角色状态常量
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_RUN = 1;
    public static final byte STATE_JUMP = 2;
    public static final byte STATE_HIT = 3;
    public static final byte STATE_DEAD = 4;

    /**
     * 构造函数：初始化游戏场景
     * @param g 主游戏画布引用
     */
    public GameScreen(MainCanvas g) {
        game = g;
        // 加载基础图像资源
        fireBirdImage = loadImage("/image/fireBrid.png");
        numberImage = loadImage("/image/number.png");
        hudImage = loadImage("/image/interface.png");
        
        // 初始化各实体对象
        stage = new StageView(this);
        player = new Player2(this);
        boss = new Boss(this);
        
        // 尝试打开并关闭记录存储（用于存档）
        openRecordStore();
        // Opening with creation enabled and closing at once makes sure the named store exists
        // before any save. A later loadGame then finds the store with no record 1, lands in its
        // catch and returns false.
        closeRecordStore();
    }

    /**
     * 加载指定关卡的资源和敌人配置
     * @param level 关卡编号（0-5）
     */
    public void loadLevel(int level) {
        // 重置BOSS完成标志
        boss.finished = false;
        
        // 初始化敌人图像数组（15个槽位）
        if (enemyImages != null) {
            // On later calls the same 15-slot array is kept and each slot cleared, so images from
            // the previous level can be collected before the new ones load.
            for (int i = 0; i < enemyImages.length; i++) {
                enemyImages[i] = null;
            }
        } else {
            enemyImages = new Image[15];
        }
        enemySpawns = null;
        
        // 根据关卡加载不同的敌人配置
        switch (level) {
            case 0:  // 第一关配置
                // Levels come in pairs on one enemy sheet. Even levels load a recoloured copy
                // through loadImageWithPalette into one slot; odd levels load the plain sheet plus
                // its '_add' sheet into two slots.
                enemyImages[0] = loadImageWithPalette("/image/enemy_0.png", "enemy0_yellow.plte");
                // Every row in one level carries the same third value: 0, 1, 3, 5, 6 and 8 for
                // levels 0 to 5.
                enemySpawns = new short[][]{
                    {164, 368, 0, 80},
                    {277, 368, 0, 120},
                    {407, 368, 0, 120},
                    {323, 288, 0, 80},
                    {194, 224, 0, 85},
                    {326, 176, 0, 50},
                    {491, 112, 0, 250},
                    {254, 112, 0, 100},
                    {584, 224, 0, 100},
                    {497, 224, 0, 50},
                    {865, 161, 0, 120},
                    {1019, 96, 0, 100}
                };
                break;
                
            case 1:  // 第二关配置
                enemyImages[1] = loadImage("/image/enemy_0.png");
                enemyImages[2] = loadImage("/image/enemy_0_add.png");
                enemySpawns = new short[][]{
                    {447, 143, 1, 150},
                    {481, 240, 1, 300},
                    {357, 240, 1, 100},
                    {427, 303, 1, 150},
                    {522, 398, 1, 200},
                    {263, 400, 1, 150},
                    {1188, 400, 1, 150},
                    {1315, 304, 1, 210},
                    {2311, 400, 1, 350},
                    {2044, 400, 1, 230},
                    {1894, 400, 1, 150},
                    {1731, 400, 1, 200},
                    {1771, 303, 1, 200},
                    {2059, 239, 1, 100},
                    {2154, 304, 1, 200},
                    {2116, 192, 1, 200},
                    {1733, 223, 1, 200}
                };
                break;
                
            case 2:  // 第三关配置
                enemyImages[5] = loadImageWithPalette("/image/enemy_1.png", "enemy1_white.plte");
                enemySpawns = new short[][]{
                    {233, 192, 3, 60},
                    {394, 272, 3, 80},
                    {587, 368, 3, 100},
                    {809, 288, 3, 100},
                    {941, 192, 3, 60},
                    {813, 113, 3, 60},
                    {524, 112, 3, 20}
                };
                break;
                
            case 3:  // 第四关配置
                enemyImages[8] = loadImage("/image/enemy_1.png");
                enemyImages[9] = loadImage("/image/enemy_1_add.png");
                enemySpawns = new short[][]{
    {375, 112, 5, 300},
    {206, 112, 5, 120},
    {432, 208, 5, 240},
    {240, 208, 5, 150},
    {368, 303, 5, 258},
    {220, 400, 5, 100},
    {317, 400, 5, 120},
    {415, 400, 5, 200},
    {523, 400, 5, 200},
    {1128, 399, 5, 210},
    {1275, 400, 5, 150},
    {1100, 304, 5, 180},
    {1192, 208, 5, 140},
    {1195, 128, 5, 100},
    {1433, 304, 5, 247},
    {1420, 208, 5, 270},
    {1501, 400, 5, 100},
    {1678, 305, 5, 147},
    {1666, 400, 5, 264},
    {2044, 400, 5, 357},
    {2436, 400, 5, 278},
    {2822, 304, 5, 150},
    {2814, 224, 5, 100},
    {2828, 399, 5, 180}
};
                break;
                
            case 4:  // 第五关配置
                enemyImages[10] = loadImageWithPalette("/image/enemy_2.png", "enemy_2_plte0.plte");
                enemySpawns = new short[][]{
    {234, 512, 6, 68},
    {845, 400, 6, 50},
    {1004, 560, 6, 50},
    {1421, 608, 6, 50},
    {1132, 272, 6, 50},
    {1005, 176, 6, 50}
};
                break;
                
            case 5:  // 第六关配置
                enemyImages[13] = loadImage("/image/enemy_2.png");
                enemyImages[14] = loadImage("/image/enemy_2_add.png");
                enemySpawns = new short[][]{
    {240, 400, 8, 180},
    {435, 399, 8, 140},
    {578, 399, 8, 147},
    {750, 400, 8, 126},
    {965, 399, 8, 357},
    {1175, 399, 8, 365},
    {1084, 399, 8, 147},
    {954, 304, 8, 180},
    {666, 304, 8, 300},
    {537, 304, 8, 150},
    {507, 224, 8, 100},
    {897, 256, 8, 100},
    {1212, 304, 8, 180},
    {1184, 256, 8, 150},
    {376, 400, 8, 147},
    {2244, 400, 8, 300},
    {2127, 400, 8, 156},
    {2019, 399, 8, 100},
    {2202, 304, 8, 200},
    {2893, 224, 8, 80},
    {2897, 303, 8, 150},
    {2897, 399, 8, 230},
    {2805, 399, 8, 140}
};
                break;
        }
        
        // 根据生成配置创建敌人实体
        enemies = null;
        // A level outside 0 to 5 matches no case and leaves enemySpawns null, so this line throws;
        // callers must pass 0 to 5. One Enemy is made per spawn row, in row order.
        enemies = new Enemy[enemySpawns.length];
        for (int i = 0; i < enemySpawns.length; i++) {
            enemies[i] = new Enemy(this);
            enemies[i].spawn(enemySpawns[i]);
        }
    }

    /**
     * 开始指定关卡的重置逻辑
     * @param level 关卡编号
     */
    public void startLevel(int level) {
        // 重置帧计数器
        game.frameCount = 0;
        // 加载关卡场景
        stage.loadStage();
        // 加载关卡中的敌人和资源
        loadLevel(level);
        // 首次开始和后续关卡的初始化不同
        if (firstLevel) {
            // Only the first startLevel call on this screen passes true to resetState. firstLevel
            // is never set back to true, so every later level, including a replay, passes false.
            player.resetState(true);
            firstLevel = false;
        } else {
            player.resetState(false);
        }
        // 加载Boss资源
        boss.loadImages();
        // 垃圾回收
        System.gc();
        // 加载技能图标（如果未加载）
        if (skillIconImage == null) {
            // Loaded once and kept across levels, unlike the enemy images that loadLevel clears;
            // drawHud reads it, so startLevel must have run before the first HUD draw.
            skillIconImage = loadImage("/image/skillIcon.png");
        }
    }

    /**
     * 检查玩家攻击与敌人的碰撞（玩家攻击敌人）
     * 包括主角碰撞、子弹碰撞和特殊技的伤害判定
     */
    private void checkEnemyHits() {
        // 检查玩家是否处于攻击状态
        if (!(player.state == Player2.STATE_COMBO || player.effects.size() != 0 || player.state == Player2.STATE_SKILL)) {
            // Skips all work unless the player is in combo or skill state or has at least one
            // bullet or effect in flight. The marker check at the end is skipped too, so markers
            // only break while the player is attacking.
            return;
        }
        
        // 获取玩家位置和攻击碰撞盒
        short playerX = player.worldX;
        short playerY = player.worldY;
        // frameRects rows are indexed by the current animation frame and give the box size in [2]
        // and [3]. Only local copies are widened below; the table itself is not changed.
        short[] playerAttackBox = player.frameRects[player.currentFrame];
        short attackWidth = playerAttackBox[2];
        short attackHeight = playerAttackBox[3];
        short adjustedX = playerX;
        
        // 根据攻击帧调整攻击判定位置
        switch (player.currentFrame) {
            // Attack frames widen the box by 14, 12, 12, 10 or 16 px. When facing left, x moves
            // left by the same amount, so the box grows toward the facing side: frame 7 at worldX
            // 100 facing left gives x 88 and width w+12. Frames 12 and 13 always shift 8 left and
            // add 16, so they reach 8 px past both sides.
            case 6:  // 攻击帧6
                attackWidth += 14;
                if (player.facingLeft) {
                    adjustedX = (short)(playerX - 14);
                }
                break;
            case 7:  // 攻击帧7
            case 9:  // 攻击帧9
                attackWidth += 12;
                if (player.facingLeft) {
                    adjustedX = (short)(playerX - 12);
                }
                break;
            case 8:  // 攻击帧8
                attackWidth += 10;
                if (player.facingLeft) {
                    adjustedX = (short)(playerX - 10);
                }
                break;
            case 12: // 攻击帧12
            case 13: // 攻击帧13
                adjustedX = (short)(playerX - 8);
                attackWidth += 16;
                break;
        }
        
        // The widened x replaces playerX, so the boss and marker checks below also use the widened
        // box.
        playerX = adjustedX;
        
        // 检查普通敌人碰撞
        if (!boss.active) {
            // Normal enemies take hits only while the boss is inactive; during a boss fight they
            // are skipped entirely.
            for (int i = 0; i < enemies.length; i++) {
                // 跳过不活跃或已死亡的敌人
                if (!enemies[i].active || enemies[i].dead) {
                    continue;
                }
                
                short enemyX, enemyY;
                
                // 根据敌人朝向获取碰撞位置
                if (!enemies[i].facingLeft) {
                    // The hit-box x comes from a per-type, per-frame offset table, with a separate
                    // table for facing left. Width and height come from frameBoxes indexed by pose
                    // instead of frame.
                    enemyX = (short)(enemies[i].posX + enemies[i].frameOffsetsRight[enemies[i].type][enemies[i].frame]);
                    enemyY = enemies[i].posY;
                } else {
                    enemyX = (short)(enemies[i].posX + enemies[i].frameOffsetsLeft[enemies[i].type][enemies[i].frame]);
                    enemyY = enemies[i].posY;
                }
                
                short enemyW = enemies[i].frameBoxes[enemies[i].type][enemies[i].pose][2];
                short enemyH = enemies[i].frameBoxes[enemies[i].type][enemies[i].pose][3];
                
                // 主角近战攻击判定
                if (inView(enemyX, enemyY, enemyW, enemyH, Graphics.BOTTOM | Graphics.LEFT) && 
                    player.state == Player2.STATE_COMBO && 
                    overlaps(playerX, playerY, attackWidth, attackHeight, enemyX, enemyY, enemyW, enemyH)) {
                    
                    // Melee hits count only for enemies inside the view, tested bottom-left
                    // anchored, and only in combo state. All three hit paths set the same three
                    // flags.
                    enemies[i].hit = true;
                    enemies[i].hitTimer = 3;
                    enemies[i].knocked = true;
                    
                    // 敌人被击退
                    if (player.facingLeft) {
                        // Knockback pushes the enemy 2 px away from the player on every frame the
                        // overlap lasts, and attackBonus is subtracted on each of those frames
                        // too.
                        enemies[i].posX -= 2;
                    } else {
                        enemies[i].posX += 2;
                    }
                    
                    enemies[i].health -= player.attackBonus;
                }
                
                // 子弹碰撞判定
                for (int j = 0; j < player.effects.size(); j++) {
                    // Effect entries are int arrays laid out as drawBullets uses them: [0] x, [1]
                    // top y, [2] kind, [3] animation frame, [4] direction with 1 meaning right,
                    // [5] width, [6] height. The y passed to overlaps is top plus height because
                    // overlaps expects bottom edges.
                    int[] bullet = (int[]) player.effects.elementAt(j);
                    if (overlaps(bullet[0], bullet[1] + bullet[6], bullet[5], bullet[6], enemyX, enemyY, enemyW, enemyH)) {
                        enemies[i].hit = true;
                        enemies[i].hitTimer = 3;
                        enemies[i].knocked = true;
                        
                        switch (bullet[2]) {
                            case 0:  // 普通子弹
                                // A removed bullet stops being checked against the enemies after
                                // this one; j steps back so the bullet moved into slot j is checked.
                                player.effects.removeElementAt(j--);
                                // A normal bullet deals 30 + 5*powerLevel + attackBonus and is
                                // spent on the first enemy it touches; for example, powerLevel 2
                                // and attackBonus 4 give 44.
                                enemies[i].health = (short)(enemies[i].health
                                        - (30 + 5 * player.powerLevel + player.attackBonus));
                                break;
                            case 3:  // 特殊弹（隔帧掉血）
                                if (game.frameCount % 2 == 0) {
                                    // Kind 3 is never removed on contact, so it passes through and
                                    // damages every enemy it covers, but only on even frame
                                    // counts. On stage 3 each such frame deals 30*(3/2+1) = 60.
                                    enemies[i].health -= 30 * (game.stage / 2 + 1);
                                }
                                break;
                        }
                    }
                }
                
                // 特殊技攻击判定
                if (player.showOverlay && inView(enemyX, enemyY, enemyW, enemyH, Graphics.BOTTOM | Graphics.LEFT)) {
                    enemies[i].hit = true;
                    enemies[i].hitTimer = 3;
                    enemies[i].knocked = true;
                    // The special overlay hits every on-screen enemy on each frame it shows, with
                    // no overlap test. For example, attackBonus 10 and powerLevel 3 give 10/2 +
                    // 3*2 = 11 per frame.
                    enemies[i].health -= (player.attackBonus / 2 + 3 * (player.powerLevel - 1));
                }
                
                // 检查敌人死亡
                if (enemies[i].health <= 0) {
                    // Dead enemies are skipped at the loop head, so the reward of 5 to 9 gold is
                    // paid once, however many hits land in the killing frame. Math.abs of
                    // nextInt() % 5 gives 0 to 4.
                    player.gold = (short)(player.gold + (5 + Math.abs(game.random.nextInt() % 5)));
                    enemies[i].dead = true;
                }
            }
        }
        
        // BOSS碰撞判定
        if (boss != null) {
            // BOSS受击判定
            for (int i = 0; i < player.effects.size(); i++) {
                // Bullets hurt the boss only while it is active, not finished and above 0 health,
                // and its box is always the size of sourceRects[0].
                int[] bullet = (int[]) player.effects.elementAt(i);
                if (boss.active && !boss.finished && boss.health > 0) {
                    if (overlaps(bullet[0], bullet[1] + bullet[6], bullet[5], bullet[6], 
                                boss.posX, boss.posY, boss.sourceRects[0][2], boss.sourceRects[0][3])) {
                        
                        // A normal bullet is used up on contact even when boss.currentFrame is not
                        // 0, but deals damage only in frame 0: 2 + attackBonus/3, so attackBonus 9
                        // gives 5.
                        if (bullet[2] == 0) {
                            player.effects.removeElementAt(i--);
                            if (boss.currentFrame == 0) {
                                boss.health -= 2 + player.attackBonus / 3;
                            }
                        } else if (bullet[2] == 3) {
                            if (boss.currentFrame == 0 && game.frameCount % 2 == 0) {
                                boss.health -= player.attackBonus / 4;
                            }
                        }
                    }
                }
            }
            
            // 玩家近战攻击BOSS判定
            if (boss.health > 0) {
                if (player.state == Player2.STATE_COMBO && overlaps(playerX, playerY, attackWidth, attackHeight, 
                            boss.posX, boss.posY, boss.sourceRects[0][2], boss.sourceRects[0][3])) {
                    // Melee on the boss deals attackBonus/4 per overlapping frame with integer
                    // division, so an attackBonus below 4 does nothing here.
                    boss.health -= player.attackBonus / 4;
                }
                
                // 特殊技攻击BOSS判定
                if (player.showOverlay && boss.active && !boss.finished && boss.currentFrame == 0) {
                    // The special attack does attackBonus/6 - 1 damage to the boss, with a minimum
                    // of 1 per frame.
                    boss.health -= player.attackBonus / 6 - 1 <= 0 ? 1 : player.attackBonus / 6 - 1;
                }
                
                // 检查BOSS是否死亡
                if (boss.health <= 0) {
                    // This test sits inside the health > 0 guard, so finished is set and the 50
                    // gold paid only on the frame health first reaches 0 or below; later frames
                    // skip the whole block.
                    boss.finished = true;
                    player.gold += 50;
                }
            }
        }
        
        // 检查增益标记物碰撞（位置标记）
        for (int i = 0; i < stage.markers.length; i++) {
            // Marker state lives in column 2: 0 is an intact marker, 1 to 4 a revealed pickup, -1
            // used up. Striking an intact marker with the attack box reveals a random type 1 to 4,
            // which checkPickups collects on touch. Markers sit at tile coordinates scaled by the
            // tile size, with a 19x15 box.
            if (stage.markers[i][2] == 0 && overlaps(playerX, playerY, attackWidth, attackHeight, 
                    stage.markers[i][0] * game.tileWidth, stage.markers[i][1] * game.tileHeight, 19, 15)) {
                // 破坏标记物获得随机增益
                stage.markers[i][2] = (byte)(Math.abs(game.random.nextInt() % 4) + 1);
            }
        }
    }

    /**
     * 检查敌人攻击与玩家的碰撞（敌人攻击玩家）
     */
    private void checkHitsOnPlayer() {
        // 检查玩家当前状态
        if (player.effectTimer != 0 || player.state == Player2.STATE_COMBO || player.state == Player2.STATE_FLINCH) {
            // No damage is taken while effectTimer is running or while the player is in combo or
            // flinch. Setting STATE_FLINCH below therefore shields the player from further hits
            // until that state ends.
            return;
        }
        
        // 获取玩家碰撞盒（缩小以避免误判）
        short playerX = (short)(player.worldX + 5);
        short playerY = (short)(player.worldY - 5);
        short playerW = (short)(player.frameRects[player.currentFrame][2] - 10);
        short playerH = (short)(player.frameRects[player.currentFrame][3] - 10);
        
        // BOSS攻击判定
        if (boss.active) {
            // BOSS特殊攻击（模式1）
            if (boss.mode == 1 && 
                overlaps(playerX, playerY, playerW, playerH, 
                        boss.bulletX, boss.bulletY, 
                        boss.shotImage.getWidth(), 
                        boss.shotImage.getHeight() + 10)) {
                // Mode 1 hits use the shot position and the shot image's height plus 10, dealing a
                // flat 25 minus defenceLevel.
                player.health -= 25 - player.defenceLevel;
                player.state = Player2.STATE_FLINCH;  // 进入受击状态
            }
            
            // BOSS特殊攻击（模式3）
            if (boss.mode == 3) {
                short effectX = boss.effectX;
                short effectY = boss.effectY;
                short hitW, hitH;
                
                // Mode 3 uses the shot image's size on stage 3 and effectImageA's size on every
                // other stage.
                if (game.stage == 3) {
                    hitW = (short)boss.shotImage.getWidth();
                    hitH = (short)boss.shotImage.getHeight();
                } else {
                    hitW = (short)boss.effectImageA.getWidth();
                    hitH = (short)boss.effectImageA.getHeight();
                }
                
                if (overlaps(playerX, playerY, playerW, playerH, effectX, effectY, hitW, hitH)) {
                    // defenceBonus reduces this hit by a percentage. For example, a bonus of 10
                    // turns 20 damage into 18. A bonus of 100 or more gives 0 or negative damage.
                    player.health -= 20 * (100 - player.defenceBonus) / 100;
                    player.state = Player2.STATE_FLINCH;
                }
            }
        }
        
        // 普通敌人碰撞判定
        if (!boss.active) {
            for (int i = 0; i < enemies.length; i++) {
                if (!enemies[i].active || enemies[i].dead) {
                    continue;
                }
                
                short enemyX, enemyY;
                if (!enemies[i].facingLeft) {
                    enemyX = (short)(enemies[i].posX + enemies[i].frameOffsetsRight[enemies[i].type][enemies[i].frame]);
                    enemyY = enemies[i].posY;
                } else {
                    enemyX = (short)(enemies[i].posX + enemies[i].frameOffsetsLeft[enemies[i].type][enemies[i].frame]);
                    enemyY = enemies[i].posY;
                }
                
                if (overlaps(playerX, playerY, playerW, playerH, enemyX, enemyY,
                        enemies[i].frameBoxes[enemies[i].type][enemies[i].pose][2],
                        enemies[i].frameBoxes[enemies[i].type][enemies[i].pose][3])) {
                    
                    // Contact damage is reduced by defenceLevel. If defenceLevel is higher than the
                    // enemy's damage, this heals the player.
                    player.health -= enemies[i].damage - player.defenceLevel;
                    // The loop keeps going after a hit, so several enemies overlapping in one
                    // frame each take health, even though the state is already flinch.
                    player.state = Player2.STATE_FLINCH;
                }
            }
            
            // 敌人投射物（子弹）碰撞判定
            for (int i = 0; i < stage.projectiles.size(); i++) {
                // Stage projectiles are short arrays with x in [0] and y in [1], using a fixed
                // 17x3 box and a flat 10 damage. They are not removed here, so each one
                // overlapping in this frame hits.
                if (overlaps(playerX, playerY, playerW, playerH,
                        ((short[])stage.projectiles.elementAt(i))[0],
                        ((short[])stage.projectiles.elementAt(i))[1], 17, 3)) {
                    
                    player.health -= 10;
                    player.state = Player2.STATE_FLINCH;
                }
            }
        }
    }

    /**
     * 检查敌人攻击（与背景中的敌人）碰撞
     */
    private void checkRockHit() {
        // 检查玩家当前状态
        if (player.effectTimer != 0 || player.state == Player2.STATE_COMBO || player.state == Player2.STATE_FLINCH) {
            return;
        }
        
        // 根据关卡判定背景敌人攻击
        switch (game.stage) {
            case 0:  // 关卡1
                // Only stage 0 has a rolling rock. Its box is the rock frame selected through
                // frameSequence[frameIndex]; the player's box is raised 10 px and narrowed by 5
                // and 8; each hit deals 15.
                if (stage.rockRolling) {
                    byte rockW = stage.rockFrames[stage.frameSequence[stage.frameIndex]][2];
                    byte rockH = stage.rockFrames[stage.frameSequence[stage.frameIndex]][3];
                    byte playerW = (byte)player.frameRects[player.currentFrame][2];
                    byte playerH = (byte)player.frameRects[player.currentFrame][3];
                    
                    if (overlaps(stage.rockX, stage.rockY, rockW, rockH,
                            player.worldX, player.worldY - 10, playerW - 5, playerH - 8)) {
                        player.health -= 15;
                        player.state = Player2.STATE_FLINCH;
                    }
                }
                break;
        }
    }

    /**
     * 主绘制方法，负责绘制游戏所有元素
     * @param g 图形绘制画布
     */
    public void paint(Graphics g) {
        // 绘制关卡背景和地形
        stage.paint(g);
        
        // 绘制所有敌人
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].active) {
                enemies[i].draw(g);
            } else {
                // respawnEnemies scans the whole array, so it runs once for each inactive enemy in
                // the frame. An enemy comes back only once its originX lies more than 40 px left
                // of the camera.
                respawnEnemies();  // 重新生成未激活的敌人
            }
        }
        
        // 绘制HUD界面
        drawHud(g, cameraX, cameraY + MainCanvas.SCREEN_HEIGHT - 19, player.weaponIndex);
        
        // 绘制玩家角色
        player.render(g);
        
        // 绘制玩家子弹和特殊效果
        drawBullets(g);
        
        // 绘制关卡投射物
        stage.drawProjectiles(g);
        
        // 绘制Boss（如果激活）
        if (game.stage % 2 == 1 && boss.active) {
            // The boss is drawn only on odd stages, the ones where checkStageTransition can
            // activate it. All drawing happens before moveCamera and updateCombat below, so the
            // picture shows camera and hits as they stood before this frame's combat.
            boss.updateAndRender(g);
        }
        
        // 更新摄像机位置
        moveCamera(player.worldX, player.worldY, player.facingLeft);
        
        // 更新战斗判定
        updateCombat();
        
        // 绘制增益效果文字提示
        if (buffActive) {
            // Drawn after updateCombat, so a pickup collected in this frame shows its text at
            // once; shakeScreen and checkStageTransition then run last.
            drawBuffText(g);
        }
        
        // 屏幕震动效果
        shakeScreen();
        
        // 检查关卡转换条件
        checkStageTransition();
    }

    /**
     * 绘制玩家发射的子弹和特殊效果
     */
    private void drawBullets(Graphics g) {
        // Bullets move 8 px per frame inside this drawing loop, so their motion is tied to paint
        // being called.
        for (int i = 0; i < player.effects.size(); i++) {
            int[] visual = (int[])player.effects.elementAt(i);
            
            switch (visual[2]) {
                case 0:  // 普通子弹
                    // Kind 0 cycles its frame through 0, 1, 2, 3 and back to 0, and drawBullet
                    // picks a different transform for each, so the sprite turns as it flies.
                    drawBullet(g, visual[0], visual[1], visual[3]);
                    // 帧动画循环
                    visual[3] = visual[3] + 1 >= 4 ? 0 : visual[3] + 1;
                    
                    // 根据方向移动子弹
                    if (visual[4] == 1) {
                        visual[0] += 8;  // 向右移动
                    } else {
                        visual[0] -= 8;  // 向左移动
                    }
                    break;
                    
                // Kind 3's look depends on the stage. Stages 1 and 3 use a boss image, mirrored
                // when moving left. Stage 5 steps through three frameTable frames without
                // mirroring. On other stages the effect moves but draws nothing.
                case 3:  // 特殊弹
                    // 根据方向移动
                    if (visual[4] == 1) {
                        visual[0] += 8;
                    } else {
                        visual[0] -= 8;
                    }
                    
                    // 根据关卡绘制不同效果
                    switch (game.stage) {
                        case 1:
                            if (visual[4] == 1) {
                                drawImage(g, boss.effectImageA, visual[0], visual[1], Graphics.TOP | Graphics.LEFT);
                            } else {
                                drawImageMirrored(g, boss.effectImageA, visual[0], visual[1], Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        case 3:
                            if (visual[4] == 1) {
                                drawImage(g, boss.effectImageB, visual[0], visual[1], Graphics.TOP | Graphics.LEFT);
                            } else {
                                drawImageMirrored(g, boss.effectImageB, visual[0], visual[1], Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        case 5:
                            int frame = visual[3] % 3;
                            drawFrame(g, boss.effectImageA, visual[0], visual[1],
                                       boss.frameTable[frame], Graphics.TOP | Graphics.LEFT);
                            visual[3]++;
                            break;
                    }
                    break;
            }
            
            // 检查子弹是否出屏
            if (visual[0] > cameraX + MainCanvas.SCREEN_WIDTH + 10 || visual[0] < cameraX - 20) {
                // Removed once more than 10 px past the right edge of the view or 20 px left of
                // it; i-- keeps the next entry from being skipped after the shift.
                player.effects.removeElementAt(i--);
            }
        }
    }

    /**
     * 绘制增益效果的文字提示
     */
    private void drawBuffText(Graphics g) {
        String buffText = null;
        
        switch (pendingBuff) {
            case 1:
                buffText = "attack up";
                break;
            case 2:
                buffText = "defend up";
                break;
            case 3:
                buffText = "speed up";
                break;
            case 4:
                buffText = "hp up";
                break;
        }
        
        // 绘制增益文字
        game.drawText(g, buffText, player.worldX + 10, player.worldY - 40 - buffTimer * 3, 0);
        // The text rises 3 px each frame: at buffTimer 4 it sits at worldY - 52, and after 10
        // frames, 30 px up, the display ends.
        buffTimer++;
        
        // 增益提示结束
        if (buffTimer >= 10) {
            pendingBuff = -1;
            buffActive = false;
            buffTimer = 0;
        }
    }

    /**
     * 绘制数字（用于显示血量、能量等）
     * @param g 图形绘制对象
     * @param numberImg 数字图像Sprite
     * @param value 要显示的数字
     * @param x 绘制位置X
     * @param y 绘制位置Y
     * @param alignment 对齐方式
     * @param spacing 数字间距
     */
    public void drawNumber(Graphics g, Image numberImg, int value, int x, int y, int alignment, int spacing) {
        if (g == null || numberImg == null) {
            throw new NullPointerException();
        }
        
        // Negative values draw as 0.
        if (value < 0) {
            value = 0;
        }
        
        int digits = 0;
        // Ten slots fit any non-negative int, since the largest has ten digits.
        int[] digitArray = new int[10];
        
        // 将数字分解成各个位
        do {
            // Digits are stored least significant first, so the drawing loop runs backwards to put
            // the most significant digit leftmost; the do-while stores at least one digit, so 0
            // still draws one cell.
            digitArray[digits] = value % 10;
            value /= 10;
            digits++;
        } while (value > 0);
        
        // Digit width is a tenth of the image width, and digit d is cut from source x
        // d*digitWidth.
        int digitWidth = numberImg.getWidth() / 10;
        int digitHeight = numberImg.getHeight();
        
        // 根据对齐方式调整起始位置
        switch (alignment) {
            // Alignment codes match Graphics.HCENTER (1) and Graphics.RIGHT (8); any other value,
            // such as LEFT (4) used by drawHud, starts at x. Example: 125 with 8 px digits and
            // spacing 0, right-aligned at 64, starts at 40 and draws at 40, 48 and 56, ending at
            // 64.
            case 1:  // 居中
                x -= digits * (digitWidth + spacing) / 2;
                break;
            case 8:  // 右对齐
                x -= digits * (digitWidth + spacing);
                break;
        }
        
        // 绘制各位数字
        for (int i = digits - 1; i >= 0; i--) {
            // Every digit region is drawn with TOP|LEFT, so inView culls digits outside the view.
            drawRegionAligned(g, numberImg, x, y, digitArray[i] * digitWidth, 0, 
                            digitWidth, digitHeight, Graphics.LEFT | Graphics.TOP);
            x += spacing + digitWidth;
        }
    }

    /**
     * 绘制游戏HUD和血条
     * @param g 图形绘制对象
     * @param x HUD X坐标
     * @param y HUD Y坐标
     * @param weaponType 武器类型（0-3）
     */
    public void drawHud(Graphics g, int x, int y, int weaponType) {
        // 确保血量和能量值不小于0
        if (player.health < 0) {
            // Negative health or energy is clamped in the player object itself, not just for
            // display, so this drawing step changes game state.
            player.health = 0;
        }
        if (player.energy < 0) {
            player.energy = 0;
        }
        
        // 设置剪切区域为屏幕可见区域
        g.setClip(cameraX, cameraY, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
        
        // 绘制HUD背景
        g.drawImage(hudImage, x, y, Graphics.TOP | Graphics.LEFT);
        
        // 绘制当前血量
        drawNumber(g, numberImage, player.health, x + 72 - 8, y + 2 - 1, 8, 0);
        // 绘制血量分隔符
        drawRegionAligned(g, numberImage, x + 73 - 8, y + 2 - 1, 80, 0, 8, 8,
                        Graphics.LEFT | Graphics.TOP);
        // 绘制最大血量
        drawNumber(g, numberImage, player.maxHealth, x + 85 - 8, y + 2 - 1, 4, 0);
        
        // 绘制当前能量
        drawNumber(g, numberImage, player.energy, x + 72 - 8, y + 10 - 1, 8, 0);
        // 绘制能量分隔符
        drawRegionAligned(g, numberImage, x + 73 - 8, y + 10 - 1, 80, 0, 8, 8,
                        Graphics.LEFT | Graphics.TOP);
        // 绘制最大能量
        drawNumber(g, numberImage, player.maxEnergy, x + 85 - 8, y + 10 - 1, 4, 0);
        
        // 绘制技能图标
        if (weaponType < 3) {
            // Weapons 0 to 2 use icon cells in 15 px steps. Weapon 3's icon depends on the stage,
            // and on even stages weapon 3 draws no icon.
            drawRegionAligned(g, skillIconImage, x + 108, y + 4, weaponType * 15, 0, 15, 15,
                            Graphics.LEFT | Graphics.TOP);
        } else if (weaponType == 3) {
            // 根据关卡绘制特殊技能图标
            switch (game.stage) {
                case 1:
                    drawRegionAligned(g, skillIconImage, x + 108, y + 4, 45, 0, 15, 15,
                                    Graphics.LEFT | Graphics.TOP);
                    break;
                case 3:
                    drawRegionAligned(g, skillIconImage, x + 108 - 2, y + 4, 60, 0, 15, 15,
                                    Graphics.LEFT | Graphics.TOP);
                    break;
                case 5:
                    drawRegionAligned(g, skillIconImage, x + 108, y + 4, 75, 0, 15, 15,
                                    Graphics.LEFT | Graphics.TOP);
                    break;
            }
        }
        
        // 绘制BOSS血条（如果BOSS激活且未死亡）
        if (boss.active && !boss.finished) {
            // The boss bar is a 100 px red track at 18,10 from the view corner, filled in yellow
            // to a width equal to boss.health, so 60 health fills 60 px.
            g.setClip(cameraX, cameraY, 176, 208);
            g.setColor(16711680);  // 红色背景
            g.fillRect(18 + cameraX, 10 + cameraY, 100, 3);
            
            g.setColor(16776960);  // 黄色血条
            g.fillRect(18 + cameraX, 10 + cameraY, boss.health * 100 / 100, 3);
        }
    }

    /**
     * 重新生成未激活的敌人
     */
    private void respawnEnemies() {
        for (int i = 0; i < enemies.length; i++) {
            // 查找未激活且已远离屏幕左侧的敌人
            if (!enemies[i].active && enemies[i].originX - cameraX + 40 < 0) {
                // The enemy gets its own spawn row again, the same data it was created from in
                // loadLevel.
                enemies[i].spawn(enemySpawns[i]);
            }
        }
    }

    /**
     * 更新所有战斗判定
     */
    public void updateCombat() {
        // Player attacks resolve before enemy attacks, so an enemy killed this frame no longer
        // touches the player. Pickups come last, so a marker revealed this frame can be collected
        // in the same frame.
        checkRockHit();   // 背景敌人攻击玩家
        checkEnemyHits();    // 玩家攻击敌人
        checkHitsOnPlayer();     // BOSS及敌人攻击玩家
        checkPickups();      // 增益物品碰撞
    }

    /**
     * 检查增益物品（标记）碰撞
     */
    private void checkPickups() {
        // 检查玩家是否处于特殊动作
        if (player.currentFrame == 10) {
            // Animation frame 10 blocks all pickups, including the stage item.
            return;
        }
        
        short playerX = player.worldX;
        short playerY = player.worldY;
        short[] playerBox = player.frameRects[player.currentFrame];
        short playerW = playerBox[2];
        short playerH = playerBox[3];
        
        // 检查是否拾取关卡物品
        if (stage.bookAtSpawn && game.stage % 2 == 1 &&
            overlaps(playerX, playerY, playerW, playerH, 
                    stage.spawnX, stage.spawnY, 
                    stage.bookImage.getWidth(), stage.bookImage.getHeight())) {
            // On odd stages, checkStageTransition only wakes the boss, and only ends the level,
            // once bookAtSpawn is false, so this pickup is required.
            stage.bookAtSpawn = false;
        }
        
        // 检查标记物碰撞
        for (int i = 0; i < stage.markers.length; i++) {
            // The pickup box sits 10 px right of the box used to reveal the marker in
            // checkEnemyHits and is tested against the unwidened player box.
            if (stage.markers[i][2] > 0 &&
                overlaps(playerX, playerY, playerW, playerH,
                        stage.markers[i][0] * game.tileWidth + 10, stage.markers[i][1] * game.tileHeight, 19, 15)) {
                
                // 根据标记物类型给予增益
                switch (stage.markers[i][2]) {
                    case 1:  // 攻击力提升
                        player.attackBonus += 2;
                        pendingBuff = 1;
                        break;
                    case 2:  // 防御提升
                        player.defenceBonus += 2;
                        pendingBuff = 2;
                        break;
                    case 3:  // 速度提升
                        player.moveSpeed++;
                        // Speed rises by 1 per pickup but is capped at 6.
                        if (player.moveSpeed >= 7) {
                            player.moveSpeed = 6;
                        }
                        pendingBuff = 3;
                        break;
                    case 4:  // 立即回血
                        pendingBuff = 4;
                        // Healing adds 20 but never goes past maxHealth: 95 of 100 becomes 100.
                        player.health = (short)Math.min(player.maxHealth, player.health + 20);
                        break;
                }
                
                // 触发增益提示
                buffTimer = 0;
                // Restarting the timer lets a newer pickup replace text still on screen.
                buffActive = true;
                
                // 标记物消失
                stage.markers[i][2] = -1;
            }
        }
    }

    /**
     * 检查关卡转换条件
     */
    private void checkStageTransition() {
        switch (game.stage) {
            // Even stages end when the player passes 10 px beyond the start of the last tile
            // column. With 40 columns and a tile width of 32, that means worldX above 1258, and
            // game.state switches to STATE_WIPE.
            case 0:  // 普通关卡
            case 2:
            case 4:
                // 到达关卡终点
                if (player.worldX > (stage.tileDims[game.stage][1] - 1) * game.tileWidth + 10) {
                    game.state = MainCanvas.STATE_WIPE;
                }
                break;
                
            case 1:  // BOSS关卡
            case 3:
            case 5:
                // 到达BOSS触发点
                if (player.worldX > stage.tileDims[game.stage][1] * game.tileWidth - 140 &&
                    !boss.finished && !stage.bookAtSpawn && !boss.active) {
                    // On odd stages the boss wakes at most once per fight. That happens when the
                    // player is within 140 px of the right end and has collected the stage item,
                    // and the boss is neither finished nor active; initBoss receives the stage
                    // number.
                    System.gc();
                    boss.active = true;
                    boss.initBoss(game.stage);
                }
                // BOSS战完成后切换游戏状态
                if (boss.finished && !boss.active && !stage.bookAtSpawn) {
                    // The level ends only after the boss is finished and inactive again and the
                    // stage item is gone.
                    game.state = MainCanvas.STATE_WIPE;
                }
                break;
        }
    }

    /**
     * 移动摄像机跟随玩家
     * @param playerX 玩家X坐标
     * @param playerY 玩家Y坐标
     * @param facingLeft 玩家是否朝左
     */
    public void moveCamera(int playerX, int playerY, boolean facingLeft) {
        // Horizontally, the camera keeps the player 45 px from the left edge when facing right, or
        // 45 px from the right edge when facing left. It moves 10 px per call and snaps once
        // within 10. Example: facing right with cameraX 0 and the player at 100, the camera steps
        // to 10, 20, 30, 40 and 50, then snaps to 55.
        int moveSpeed = 10;  // 摄像机移动速度
        int cameraOffsetX = 45;  // 摄像机水平偏移
        int cameraOffsetY = 125;  // 摄像机垂直偏移
        
        // 根据玩家朝向调整摄像机X位置
        if (facingLeft) {
            // 玩家朝左，让摄像机在右侧跟随
            if (Math.abs(playerX - (cameraX + MainCanvas.SCREEN_WIDTH - cameraOffsetX)) <= moveSpeed) {
                cameraX = (short)(playerX - (MainCanvas.SCREEN_WIDTH - cameraOffsetX));
            } else {
                if (playerX - cameraX < MainCanvas.SCREEN_WIDTH - cameraOffsetX) {
                    cameraX -= moveSpeed;
                }
                if (playerX - cameraX > MainCanvas.SCREEN_WIDTH - cameraOffsetX) {
                    cameraX += moveSpeed;
                }
            }
        } else {
            // 玩家朝右，让摄像机在左侧跟随
            if (Math.abs(playerX - (cameraX + cameraOffsetX)) <= moveSpeed) {
                cameraX = (short)(playerX - cameraOffsetX);
            } else {
                if (playerX - cameraX > cameraOffsetX) {
                    cameraX += moveSpeed;
                }
                if (playerX - cameraX < cameraOffsetX) {
                    cameraX -= moveSpeed;
                }
            }
        }
        
        // 垂直跟随玩家
        if (Math.abs(cameraY - playerY) > cameraOffsetY) {
            // Vertically, cameraY moves 8 px per call and is set straight to playerY - 125 when
            // the measured gap is below 8.
            if (Math.abs(cameraY - playerY - cameraOffsetY) >= 8) {
                cameraY += 8;
            } else {
                cameraY = (short)(playerY - cameraOffsetY);
            }
        }
        if (Math.abs(cameraY - playerY) < cameraOffsetY) {
            if (Math.abs(cameraY - playerY - cameraOffsetY) >= 8) {
                cameraY -= 8;
            } else {
                cameraY = (short)(playerY - cameraOffsetY);
            }
        }
        
        // 限制摄像机不超出关卡边界
        cameraX = (short)Math.max(cameraX, 0);
        cameraY = (short)Math.max(cameraY, 0);
        // tileDims rows hold {rows, columns}, with 32 px columns and 16 px rows, matching the
        // shifts in tileAt. Because max is applied before min, a stage narrower than the screen
        // leaves a negative camera x. The bottom limit allows 15 px past the map height.
        cameraX = (short)Math.min(cameraX, (stage.tileDims[game.stage][1] << 5) - MainCanvas.SCREEN_WIDTH);
        cameraY = (short)Math.min(cameraY, (stage.tileDims[game.stage][0] << 4) - MainCanvas.SCREEN_HEIGHT + 15);
    }

    /**
     * 尝试移动到指定位置（碰撞检测）
     * @param x 目标X坐标
     * @param y 目标Y坐标
     * @return 是否允许移动
     */
    public boolean tryMove(int x, int y) {
        // 检查是否站在下沉平台上
        if (game.stage % 2 == 1) {
            // On odd stages, obstacles are sinking pillars stored as {column, row, sink}; blocked
            // is cleared at the start of each call.
            player.blocked = false;
            for (int i = 0; i < stage.obstacles.length; i++) {
                int pillarX = stage.obstacles[i][0] << 5;
                int pillarY = stage.obstacles[i][1] << 4;
                
                // 检查玩家是否站在平台上
                if (player.worldY <= pillarY + stage.obstacles[i][2] &&
                    player.worldX >= pillarX - 6 &&
                    player.worldX <= pillarX + 15 &&
                    player.worldY >= pillarY - 20 + stage.obstacles[i][2]) {
                    
                    // 平台下沉，玩家随之下移
                    stage.obstacles[i][2] += 2;
                    // Standing on a pillar sinks it 2 px per call and pins the player to its top,
                    // while the camera follows down 2 px. The move is refused and the loop stops,
                    // so pillars after this one don't recover in this call. Example: column 10,
                    // row 20 puts the top at 320; sink 4 becomes 6, moving the player to y 326.
                    player.worldY = (short)(pillarY + stage.obstacles[i][2]);
                    cameraY += 2;
                    player.blocked = true;
                    return false;
                }
                // Pillars the player is not standing on rise back 2 px per call, never above 0.
                stage.obstacles[i][2] = (byte)Math.max(0, stage.obstacles[i][2] - 2);
            }
        }
        
        // 根据关卡进行碰撞检测
        switch (game.stage) {
            // tileAt returns -1 outside the map, and -1 is in no blocking list, so positions off
            // the map are never refused here.
            case 0:
            case 2:
            case 4:
                if (tileAt(x, y) == 0) return false;
                break;
                
            case 1:
                if (tileAt(x, y) == 15 || tileAt(x, y) == 16 || tileAt(x, y) == 17 ||
                    tileAt(x, y) == 1 || tileAt(x, y) == 2 || tileAt(x, y) == 0) {
                    return false;
                }
                break;
                
            case 3:
                if (tileAt(x, y) == 0 || tileAt(x, y) == 1 || tileAt(x, y) == 2 ||
                    tileAt(x, y) == 3 || tileAt(x, y) == 7 || tileAt(x, y) == 11) {
                    return false;
                }
                break;
                
            case 5:
                if (tileAt(x, y) == 0 || tileAt(x, y) == 1 || tileAt(x, y) == 2 ||
                    tileAt(x, y) == 24 || tileAt(x, y) == 26 || tileAt(x, y) == 25) {
                    return false;
                }
                break;
        }
        
        return true;
    }

    /**
     * 获取指定位置的地形瓦片类型
     * @param x X坐标（像素）
     * @param y Y坐标（像素）
     * @return 瓦片类型ID
     */
    private int tileAt(int x, int y) {
        // The index is column plus row times the column count: x 100, y 50 on a 40-column map
        // gives 3 + 3*40 = 123. Only the final index is range-checked.
        int tileIndex = (x >> 5) + (y >> 4) * stage.tileDims[game.stage][1];
        if (tileIndex >= 0 && tileIndex < stage.tileMap.length) {
            return stage.tileMap[tileIndex];
        }
        return -1;
    }

    /**
     * 检查矩形是否在可视范围内
     * @param x 矩形X坐标
     * @param y 矩形Y坐标
     * @param w 矩形宽度
     * @param h 矩形高度
     * @param alignMode 对齐模式
     * @return 是否在可视范围内
     */
    public static boolean inView(int x, int y, int w, int h, int alignMode) {
        // Only the top-left and bottom-left anchors are checked. Any other mode counts as visible,
        // so centered draws are never culled here.
        switch (alignMode) {
            case Graphics.TOP | Graphics.LEFT:  // 左上角对齐
                // For top-left anchors, the rectangle counts as visible when any part overlaps the
                // screen. With cameraX 100 and width 20, x 81 is visible and x 80 is not.
                if (x - cameraX > -w && x - cameraX < MainCanvas.SCREEN_WIDTH &&
                    y - cameraY > -h && y - cameraY < MainCanvas.SCREEN_HEIGHT) {
                    return true;
                }
                break;
            case Graphics.BOTTOM | Graphics.LEFT:  // 左下角对齐
                // For bottom-left anchors, y is the bottom edge, so the bottom may lie up to h px
                // below the screen while the top still shows. A bottom at or above the view's top
                // edge counts as hidden.
                if (x - cameraX > -w && x - cameraX < MainCanvas.SCREEN_WIDTH &&
                    y - cameraY > 0 && y - cameraY < MainCanvas.SCREEN_HEIGHT + h) {
                    return true;
                }
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * 检查两个矩形是否相交（碰撞检测）
     * 两个矩形都按底边给出，顶边各按自身高度计算
     * @param x1 矩形1的X坐标
     * @param y1 矩形1的Y坐标
     * @param w1 矩形1的宽度
     * @param h1 矩形1的高度
     * @param x2 矩形2的X坐标
     * @param y2 矩形2的Y坐标
     * @param w2 矩形2的宽度
     * @param h2 矩形2的高度
     * @return 相交返回true
     */
    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Callers pass bottom-anchored y values; each top is y minus that rectangle's own height.
        int top1 = y1 - h1;
        int top2 = y2 - h2;
        // Edges are inclusive, so rectangles that only touch count as overlapping: x 0 width 10
        // against x 10 is a hit.
        return x1 <= x2 + w2 && x2 <= x1 + w1 && top1 <= top2 + h2 && top2 <= top1 + h1;
    }

    /**
     * 加载图像资源
     * @param path 图像路径
     * @return 加载的Image对象
     */
    public static Image loadImage(String path) {
        // Returns null when the image can't be created; the exception is printed and not rethrown.
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return img;
    }

    /**
     * 绘制图像（根据对齐方式）
     * @param g 图形绘制对象
     * @param source 源图像
     * @param x 绘制位置X
     * @param y 绘制位置Y
     * @param alignment 对齐方式
     */
    public static void drawImage(Graphics g, Image source, int x, int y, int alignment) {
        // Draws the full image through drawRegionAligned, so culling and clipping apply.
        drawRegionAligned(g, source, x, y, 0, 0, source.getWidth(), source.getHeight(), alignment);
    }

    /**
     * 绘制图像帧（根据帧数据，带裁剪）
     * @param g 图形绘制对象
     * @param sourceImage 源图像
     * @param x 绘制位置X
     * @param y 绘制位置Y
     * @param frameData 帧数据（x, y, 宽, 高）
     * @param alignment 对齐方式
     */
    public static void drawFrame(Graphics g, Image sourceImage, int x, int y, 
                                byte[] frameData, int alignment) {
        // frameData is {srcX, srcY, width, height}; this byte version limits each entry to
        // -128..127, while drawFrameShort takes shorts.
        drawRegionAligned(g, sourceImage, x, y, frameData[0], frameData[1], 
                        frameData[2], frameData[3], alignment);
    }

    /**
     * 绘制图像帧（使用short数组帧数据，带裁剪）
     * @param g 图形绘制对象
     * @param sourceImage 源图像
     * @param x 绘制位置X
     * @param y 绘制位置Y
     * @param frameData 帧数据
     * @param alignment 对齐方式
     */
    public static void drawFrameShort(Graphics g, Image sourceImage, int x, int y,
                                     short[] frameData, int alignment) {
        drawRegionAligned(g, sourceImage, x, y, frameData[0], frameData[1],
                        frameData[2], frameData[3], alignment);
    }

    /**
     * 带对齐和裁剪的区域绘制方法
     * @param g 图形绘制对象
     * @param source 源图像
     * @param x 目标X坐标
     * @param y 目标Y坐标
     * @param srcX 源区域左上角X
     * @param srcY 源区域左上角Y
     * @param width 区域宽度
     * @param height 区域高度
     * @param alignment 对齐方式
     */
    public static void drawRegionAligned(Graphics g, Image source, int x, int y, 
                                        int srcX, int srcY, int width, int height, int alignment) {
        // 检查区域是否在可视范围内
        if (!inView(x, y, width, height, alignment)) {
            // inView treats alignment 0 and every centred anchor as visible, so those draws are
            // never culled.
            return;
        }
        
        // 根据对齐方式进行裁剪和绘制
        switch (alignment) {
            case 0:   // 默认
            case Graphics.TOP | Graphics.LEFT:  // 左上角对齐
                // The clip is narrowed to the destination rectangle, and the whole source is drawn
                // shifted by the region's offset so only the region shows: srcX 16 at x 100 draws
                // the image from x 84. Every case leaves the clip narrowed, which is why the view
                // clip is restored at the end. An alignment not listed draws nothing but still
                // resets the clip.
                g.setClip(x, y, width, height);
                g.drawImage(source, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
                break;
            case Graphics.HCENTER | Graphics.VCENTER:   // 居中对齐
                // Halving with >>> 1 puts the region's middle on x,y; with an odd width the extra
                // pixel falls on the right.
                g.setClip(x - (width >>> 1), y - (height >>> 1), width, height);
                g.drawImage(source, x - srcX - (width >>> 1), y - srcY - (height >>> 1),
                        Graphics.TOP | Graphics.LEFT);
                break;
            case Graphics.TOP | Graphics.HCENTER:  // 顶部居中对齐
                g.setClip(x - (width >>> 1), y, width, height);
                g.drawImage(source, x - srcX - (width >>> 1), y - srcY, Graphics.TOP | Graphics.LEFT);
                break;
            case Graphics.BOTTOM | Graphics.HCENTER:  // 底部居中对齐
                // Bottom anchors subtract the full height, so y is the region's bottom edge.
                g.setClip(x - (width >>> 1), y - height, width, height);
                g.drawImage(source, x - srcX - (width >>> 1), y - srcY - height,
                        Graphics.TOP | Graphics.LEFT);
                break;
            case Graphics.BOTTOM | Graphics.LEFT:  // 左下角对齐
                g.setClip(x, y - height, width, height);
                g.drawImage(source, x - srcX, y - srcY - height, Graphics.TOP | Graphics.LEFT);
                break;
        }
        
        // 恢复剪切区域为屏幕可见区域
        g.setClip(cameraX, cameraY, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
    }

    /**
     * 在指定位置镜像绘制图像
     * @param g 图形绘制对象
     * @param source 源图像
     * @param x 绘制位置X
     * @param y 绘制位置Y
     * @param alignment 对齐方式
     */
    public static void drawImageMirrored(Graphics g, Image source, int x, int y, int alignment) {
        // Same as drawImage but mirrored, going through drawRegionMirrored.
        drawRegionMirrored(g, source, x, y, 0, 0, source.getWidth(), source.getHeight(), alignment);
    }

    /**
     * 镜像绘制图像帧
     * @param g 图形绘制对象
     * @param sourceImage 源图像
     * @param x 绘制位置X
     * @param y 绘制位置Y
     * @param frameData 帧数据
     * @param alignment 对齐方式
     */
    public static void drawFrameMirrored(Graphics g, Image sourceImage, int x, int y,
                                       byte[] frameData, int alignment) {
        drawRegionMirrored(g, sourceImage, x, y, frameData[0], frameData[1],
                 frameData[2], frameData[3], alignment);
    }

    /**
     * 镜像绘制图像帧（使用short数组帧数据）
     * @param g 图形绘制对象
     * @param sourceImage 源图像
     * @param x 绘制位置X
     * @param y 绘制位置Y
     * @param frameData 帧数据
     * @param alignment 对齐方式
     */
    public static void drawFrameShortMirrored(Graphics g, Image sourceImage, int x, int y,
                                            short[] frameData, int alignment) {
        drawRegionMirrored(g, sourceImage, x, y, frameData[0], frameData[1],
                 frameData[2], frameData[3], alignment);
    }

    /**
     * 带对齐方式的镜像区域绘制方法
     * @param g 图形绘制对象
     * @param source 源图像
     * @param x 目标X
     * @param y 目标Y
     * @param srcX 源X
     * @param srcY 源Y
     * @param width 宽度
     * @param height 高度
     * @param alignment 对齐方式
     */
    public static void drawRegionMirrored(Graphics g, Image source, int x, int y, 
                                 int srcX, int srcY, int width, int height, int alignment) {
        // Unlike drawRegionAligned, this passes the anchor straight to Graphics.drawRegion and
        // never touches the clip. It therefore draws within whatever clip the last call left,
        // which the aligned helpers reset to the view.
        if (!inView(x, y, width, height, alignment)) {
            return;
        }
        // 使用Graphics的drawRegion方法镜像绘制（变换2）
        g.drawRegion(source, srcX, srcY, width, height, Sprite.TRANS_MIRROR, x, y, alignment);
    }

    /**
     * 绘制变换后的子图像
     * @param g 图形绘制对象
     * @param source 源图像
     * @param x 目标X
     * @param y 目标Y
     * @param srcX 源区域X
     * @param srcY 源区域Y
     * @param width 宽度
     * @param height 高度
     * @param alignment 对齐
     * @param flipType 变换类型（3对应变换4，4对应变换7，其他不变换）
     */
    public static void drawSubImage(Graphics g, Image source, int x, int y,
                                   int srcX, int srcY, int width, int height,
                                   int alignment, int flipType) {
        // flipType 3 maps to TRANS_MIRROR_ROT270 and 4 to TRANS_MIRROR_ROT90; other values copy
        // the region untransformed. A new Image is created on every call, with no culling and no
        // clip change.
        int xform = Sprite.TRANS_NONE;
        
        // 根据变换类型设置变换模式
        switch (flipType) {
            case 3:
                xform = Sprite.TRANS_MIRROR_ROT270;
                break;
            case 4:
                xform = Sprite.TRANS_MIRROR_ROT90;
                break;
        }
        
        // 创建变换后的图像并绘制
        g.drawImage(Image.createImage(source, srcX, srcY, width, height, xform), x, y, alignment);
    }

    /**
     * 屏幕震动效果更新
     */
    public static void shakeScreen() {
        // shakeSteps counts down to -1 while the camera alternates ±2 pixels vertically. While it
        // is negative, nothing moves. Setting it to n gives n+1 steps of shaking.
        if (shakeSteps >= 0) {
            // Java's % keeps the sign, so the final step, from 0 to -1, moves up. Starting at 3
            // gives down, up, down, up and leaves the camera where it began. The offset lasts
            // until moveCamera next changes cameraY.
            shakeSteps--;
            if (shakeSteps % 2 == 0) {
                cameraY += 2;  // 偶数步向下移动
            } else {
                cameraY -= 2;  // 奇数步向上移动
            }
        }
    }

    /**
     * 绘制子弹
     * @param g 图形绘制对象
     * @param x 子弹X坐标
     * @param y 子弹Y坐标
     * @param frame 子弹帧索引（0-3）
     */
    public void drawBullet(Graphics g, int x, int y, int frame) {
        // Frames 0 to 3 draw the sword plain, mirrored and rotated 180, rotated 180, and mirrored.
        // Frames 1 to 3 build a new transformed Image each time, and other values draw nothing; no
        // culling is done.
        switch (frame) {
            case 0:  // 正常朝向
                g.drawImage(player.fireswordImage, x, y, Graphics.TOP | Graphics.LEFT);
                break;
                
            case 1:  // 镜像并旋转180度
                g.drawImage(Image.createImage(player.fireswordImage, 0, 0,
                        player.fireswordImage.getWidth(), player.fireswordImage.getHeight(),
                        Sprite.TRANS_MIRROR_ROT180), x, y, Graphics.LEFT | Graphics.TOP);
                break;
                
            case 2:  // 旋转180度
                g.drawImage(Image.createImage(player.fireswordImage, 0, 0,
                        player.fireswordImage.getWidth(), player.fireswordImage.getHeight(),
                        Sprite.TRANS_ROT180), x, y, Graphics.LEFT | Graphics.TOP);
                break;
                
            case 3:  // 镜像
                g.drawImage(Image.createImage(player.fireswordImage, 0, 0,
                        player.fireswordImage.getWidth(), player.fireswordImage.getHeight(),
                        Sprite.TRANS_MIRROR), x, y, Graphics.LEFT | Graphics.TOP);
                break;
        }
    }

    /**
     * 初始化粒子效果数组
     */
    public void initParticles() {
        particlePos = new short[PARTICLE_COUNT][2];
        particleSpeed = new byte[PARTICLE_COUNT];
        particleFrame = new byte[PARTICLE_COUNT];
        
        // 初始化每个粒子的属性
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // Start x is (-|n|) % width, between -(width-1) and 0, so particles begin left of the
            // screen and sweep right; y lies anywhere in the screen height.
            particlePos[i][0] = (short)(-Math.abs(game.random.nextInt()) % MainCanvas.SCREEN_WIDTH);  // X坐标
            particlePos[i][1] = (short)(Math.abs(game.random.nextInt()) % MainCanvas.SCREEN_HEIGHT);   // Y坐标
            // Speed ranges from speedBase to speedBase+2, and the frame is 0 or 1, matching the
            // two fireBirdFrames rows.
            particleSpeed[i] = (byte)(Math.abs(game.random.nextInt()) % 3 + speedBase);  // 速度
            particleFrame[i] = (byte)Math.abs(game.random.nextInt() % 2);          // 初始帧
        }
    }

    /**
     * 更新粒子效果（移动和帧动画）
     */
    public void updateParticles() {
        // Each call moves every particle right, including retired ones.
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // 更新粒子位置
            particlePos[i][0] = (short)(particlePos[i][0] + particleSpeed[i] + speedBase * 2);
            
            // 粒子出屏后重新生成
            if (particlePos[i][0] > MainCanvas.SCREEN_WIDTH) {
                // Particles only recycle while STATE_SKILL is active with weapon 1. Otherwise each
                // one is retired with frame -1 once it leaves the screen.
                if (player.state == Player2.STATE_SKILL && player.weaponIndex == 1) {
                    // 重新生成粒子
                    particlePos[i][0] = (short)(-Math.abs(game.random.nextInt()) % MainCanvas.SCREEN_WIDTH);
                    particlePos[i][1] = (short)(Math.abs(game.random.nextInt()) % MainCanvas.SCREEN_HEIGHT);
                    particleSpeed[i] = (byte)(Math.abs(game.random.nextInt()) % 3 + speedBase);
                    particleFrame[i] = (byte)Math.abs(game.random.nextInt() % 2);
                } else {
                    // 标记粒子消失
                    particleFrame[i] = -1;
                }
            }
        }
    }

    /**
     * 绘制所有粒子效果
     * @param g 图形绘制对象
     */
    public void drawParticles(Graphics g) {
        // Counts retired particles. When all 20 are retired, showOverlay is cleared, which also
        // stops the special-attack damage in checkEnemyHits, and the onParticlesGone hook runs.
        // The test sits inside the loop, so it can only pass on the last particle.
        byte deadCount = 0;
        
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            if (particleFrame[i] == -1) {
                // 统计消失的粒子数
                deadCount++;
                if (deadCount == PARTICLE_COUNT) {
                    player.showOverlay = false;
                    onParticlesGone();
                }
            } else {
                // 绘制粒子（带摄像机偏移）
                drawParticle(g, particlePos[i][0] + cameraX, particlePos[i][1] + cameraY, particleFrame[i]);
                
                // 更新帧动画
                particleFrame[i] = particleFrame[i] + 1 >= 2 ? (byte)0 : (byte)(particleFrame[i] + 1);
            }
        }
        
        // Positions advance after drawing, and only while the overlay is on; once it is off, the
        // particles stop moving.
        if (player.showOverlay) {
            updateParticles();
        }
    }

    /**
     * 绘制单个粒子
     * @param g 图形绘制对象
     * @param x 粒子X坐标
     * @param y 粒子Y坐标
     * @param frame 粒子帧索引
     */
    public void drawParticle(Graphics g, int x, int y, int frame) {
        // Frame 0 is drawn 5 px lower than frame 1, and both use bottom-left anchoring, so y is
        // the bird's bottom edge.
        drawFrame(g, fireBirdImage, x, y + (frame == 0 ? 5 : 0), fireBirdFrames[frame],
                 Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * 粒子全部消失后的回调
     */
    public void onParticlesGone() {
    }

    /**
     * 加载带调色板的图像
     * @param imagePath 图像路径
     * @param palettePath 调色板文件路径
     * @return 替换调色板后的图像
     */
    public Image loadImageWithPalette(String imagePath, String palettePath) {
        Image img = null;
        
        try {
            // The palette file begins with two ints: the byte length of the whole image and the
            // length of the palette. The image resource is read in full into a buffer of the first
            // length.
            InputStream paletteStream = getClass().getResourceAsStream(palettePath);
            InputStream imageStream = getClass().getResourceAsStream(imagePath);
            DataInputStream dis = new DataInputStream(paletteStream);
            
            byte[] imgData = null;
            byte[] paletteData = null;
            int imgSize = dis.readInt();
            int paletteSize = dis.readInt();
            imgData = new byte[imgSize];
            paletteData = new byte[paletteSize];
            
            // 读取图像和调色板数据
            new DataInputStream(imageStream).readFully(imgData);
            // The rest of the palette file is the palette itself. Its bytes overwrite the image
            // buffer from offset 41 onward, so each palette file only fits the image it was made
            // for; the patched bytes are then decoded as a new image.
            dis.readFully(paletteData, 0, paletteData.length);
            
            // 将新调色板复制到图像数据中
            System.arraycopy(paletteData, 0, imgData, 41, paletteData.length);
            paletteStream.close();
            paletteStream = null;
            
            // 创建带新调色板的图像
            img = Image.createImage(imgData, 0, imgData.length);
            imgData = null;
            imageStream.close();
            imageStream = null;
        } catch (Exception ex) {
            // Any failure returns null after printing the trace.
            ex.printStackTrace();
        }
        
        return img;
    }

    /**
     * 删除记录存储（重置存档）
     */
    private void deleteRecordStore() {
        // MIDP refuses to delete a store that is still open, so it is closed first; a failure to
        // close is ignored.
        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreException recordstoreexception) {
        }
        try {
            RecordStore.deleteRecordStore("cao");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 打开记录存储
     */
    private void openRecordStore() {
        try {
            // The store is opened and created if it does not exist.
            recordStore = RecordStore.openRecordStore("cao", true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 保存游戏数据
     * @throws Exception 存档异常
     */
    public void saveGame() throws Exception {
        // 删除并重新创建记录存储
        deleteRecordStore();
        // Deleting and recreating leaves the store empty, so the single record added below is the
        // store's first record, which loadGame reads as record 1.
        openRecordStore();
        
        // 创建字节数组输出流
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        
        // 写入游戏数据
        byte[] data = null;
        // Fourteen bytes in a fixed order: the stage byte, four shorts, the powerLevel byte, the
        // gold short, then two level bytes. loadGame reads the same order, so any change must be
        // made in both. Current health and energy are not saved.
        dout.writeByte(game.stage);           // 当前关卡
        dout.writeShort(player.attackBonus); // 攻击加成
        dout.writeShort(player.defenceBonus); // 防御加成
        dout.writeShort(player.maxHealth);   // 最大血量
        dout.writeShort(player.maxEnergy);   // 最大能量
        dout.writeByte(player.powerLevel);   // 力量等级
        dout.writeShort(player.gold);        // 金币数量
        dout.writeByte(player.attackLevel);
        dout.writeByte(player.defenceLevel);  // 减伤等级
        data = bout.toByteArray();
        
        // 关闭流
        bout.close();
        bout = null;
        dout.close();
        dout = null;
        
        // 保存到记录存储
        recordStore.addRecord(data, 0, data.length);
        data = null;
        // Closed after each save, so the store is only open while writing.
        recordStore.closeRecordStore();
    }

    /**
     * 加载游戏数据
     * @return 是否成功加载
     */
    public boolean loadGame() {
        openRecordStore();
        // A missing store, missing record or short data ends in the catch, which closes the store
        // and returns false.
        try {
            // 读取游戏记录
            ByteArrayInputStream bin = new ByteArrayInputStream(recordStore.getRecord(1));
            DataInputStream din = new DataInputStream(bin);
            
            // 读取游戏数据
            game.stage = din.readByte();           // 当前关卡
            player.attackBonus = din.readShort(); // 攻击加成
            player.defenceBonus = din.readShort(); // 防御加成
            player.maxHealth = din.readShort();   // 最大血量
            player.maxEnergy = din.readShort();   // 最大能量
            player.powerLevel = din.readByte();   // 力量等级
            player.gold = din.readShort();        // 金币数量
            player.attackLevel = din.readByte();
            player.defenceLevel = din.readByte();  // 减伤等级
            
            // 关闭流
            bin.close();
            bin = null;
            din.close();
            din = null;
            recordStore.closeRecordStore();
            return true;
        } catch (Exception exception) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException recordstoreexception) {
            }
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * 关闭记录存储
     */
    private void closeRecordStore() {
        // recordStore stays null when the first open failed, so this returns quietly.
        if (recordStore == null) {
            return;
        }
        try {
            recordStore.closeRecordStore();
        } catch (Exception exception) {
        }
    }

    /**
     * 从资源包提取调色板数据
     * @param paletteIndex 调色板索引（0-4）
     * @return 调色板数据数组
     */
    public byte[] loadPalette(byte paletteIndex) {
        // The five palettes sit back to back in one file: offsets 0, 63, 123, 156 and 189 are each
        // the previous offset plus its size, ending at 234. An index outside 0 to 4 keeps size 0
        // and returns an empty array.
        InputStream resourceStream = getClass().getResourceAsStream("/pltePackage.dat");
        int offset = 0;
        int size = 0;
        byte[] paletteData = null;
        
        try {
            // 根据调色板索引设置偏移和大小
            switch (paletteIndex) {
                case 0:
                    offset = 0;
                    size = 63;
                    break;
                case 1:
                    offset = 63;
                    size = 60;
                    break;
                case 2:
                    offset = 123;
                    size = 33;
                    break;
                case 3:
                    offset = 156;
                    size = 33;
                    break;
                case 4:
                    offset = 189;
                    size = 45;
                    break;
            }
            
            // 读取调色板数据
            paletteData = new byte[size];
            resourceStream.skip(offset);
            new DataInputStream(resourceStream).readFully(paletteData, 0, size);
            resourceStream.close();
        } catch (Exception exception) {
        }
        
        return paletteData;
    }
}
