-- Bundled catalog for assets/diaphragm.db, built with
--   sqlite3 target/assets/diaphragm.db < src/main/catalog/diaphragm.sql
-- Tables and indexes as ORMLite creates them from the beans; user_version 2 matches the helper.

CREATE TABLE `lenses` (`_id` BIGINT , `aperture_high` DOUBLE PRECISION , `aperture_low` DOUBLE PRECISION , `diaphragm` INTEGER , `filter_size` DOUBLE PRECISION , `focal_high` DOUBLE PRECISION , `focal_low` DOUBLE PRECISION , `min_focus` DOUBLE PRECISION , `name` VARCHAR , `weight` INTEGER , `price` DOUBLE PRECISION , `rating` DOUBLE PRECISION , `image_stabilizer` SMALLINT , `image_url` VARCHAR , `brand_id` BIGINT , `category_id` BIGINT , PRIMARY KEY (`_id`) ) ;
CREATE INDEX `lenses_image_stabilizer_idx` ON `lenses` ( `image_stabilizer` );
CREATE INDEX `lenses_aperture_low_idx` ON `lenses` ( `aperture_low` );
CREATE INDEX `lenses_image_url_idx` ON `lenses` ( `image_url` );
CREATE INDEX `lenses_aperture_high_idx` ON `lenses` ( `aperture_high` );
CREATE INDEX `lenses_category_id_idx` ON `lenses` ( `category_id` );
CREATE INDEX `lenses_weight_idx` ON `lenses` ( `weight` );
CREATE INDEX `lenses_focal_high_idx` ON `lenses` ( `focal_high` );
CREATE INDEX `lenses_focal_low_idx` ON `lenses` ( `focal_low` );
CREATE INDEX `lenses_name_idx` ON `lenses` ( `name` );
CREATE INDEX `lenses_brand_id_idx` ON `lenses` ( `brand_id` );
CREATE TABLE `brands` (`_id` BIGINT , `name` VARCHAR , PRIMARY KEY (`_id`) ) ;
CREATE TABLE `categories` (`_id` BIGINT , `name` VARCHAR , `product_type` VARCHAR , PRIMARY KEY (`_id`) ) ;
CREATE TABLE `designations` (`_id` BIGINT , `name` VARCHAR , `description` VARCHAR , PRIMARY KEY (`_id`) ) ;
CREATE TABLE `mounts` (`_id` BIGINT , `name` VARCHAR , PRIMARY KEY (`_id`) ) ;
CREATE TABLE `reviews` (`_id` BIGINT , `review_site_id` BIGINT , `review_url` VARCHAR , PRIMARY KEY (`_id`) ) ;
CREATE TABLE `review_sites` (`_id` BIGINT , `name` VARCHAR , `logo_url` VARCHAR , PRIMARY KEY (`_id`) ) ;
CREATE TABLE `lensesmounts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT , `lens_id` BIGINT , `mount_id` BIGINT ) ;
CREATE TABLE `lensesdesignations` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT , `lens_id` BIGINT , `designation_id` BIGINT ) ;
CREATE TABLE `lensesreviews` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT , `lens_id` BIGINT , `review_id` BIGINT ) ;
CREATE TABLE `bodytype` (`_id` BIGINT , `name` VARCHAR , PRIMARY KEY (`_id`) ) ;
CREATE TABLE `sensorsize` (`_id` BIGINT , `name` VARCHAR , PRIMARY KEY (`_id`) ) ;
CREATE TABLE `cameras` (`_id` BIGINT , `name` VARCHAR , `original_url` VARCHAR , `video_format` VARCHAR , `video_resolution` VARCHAR , `body_type_id` BIGINT , `body_material` VARCHAR , `sensor_size_id` BIGINT , `sensor_pixel_size` DOUBLE PRECISION , `processor` VARCHAR , `is` SMALLINT , `iso_min` INTEGER , `iso_max` INTEGER , `iso_min_boost` INTEGER , `iso_max_boost` INTEGER , `lcd` VARCHAR , `viewfinder` VARCHAR , `autofocus` VARCHAR , `shutterspeed_min` INTEGER , `shutterspeed_max` INTEGER , `flash_sync_speed` INTEGER , `continuous_drive` DOUBLE PRECISION , `seal` VARCHAR , `weight` INTEGER , `storage` VARCHAR , `other_features` VARCHAR , `image_url` VARCHAR , `brand_id` BIGINT , `mount_id` BIGINT , PRIMARY KEY (`_id`) ) ;
CREATE TABLE `camerareviews` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT , `camera_id` BIGINT , `review_id` BIGINT ) ;
CREATE TABLE `flashes` (`_id` BIGINT , `name` VARCHAR , `original_url` VARCHAR , `image_url` VARCHAR , `flash_range` VARCHAR , `wireless_flash` VARCHAR , `weather_sealed` VARCHAR , `external_power_source` VARCHAR , `flash_coverage` VARCHAR , `guide_number` VARCHAR , `number_of_flashes` VARCHAR , `power_source` VARCHAR , `recycling_time` VARCHAR , `weight` INTEGER , `brand_id` BIGINT , `mount_id` BIGINT , PRIMARY KEY (`_id`) ) ;
CREATE TABLE `flashreview` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT , `flash_id` BIGINT , `review_id` BIGINT ) ;
CREATE TABLE `extenders` (`_id` BIGINT , `name` VARCHAR , `original_url` VARCHAR , `image_url` VARCHAR , `features` VARCHAR , `compatible_lenses` VARCHAR , `weather_sealed` VARCHAR , `conversion_factor` VARCHAR , `focus` VARCHAR , `lens_construction` VARCHAR , `weight` INTEGER , `brand_id` BIGINT , `mount_id` BIGINT , PRIMARY KEY (`_id`) ) ;
CREATE TABLE `extenderreview` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT , `extender_id` BIGINT , `review_id` BIGINT ) ;
PRAGMA user_version = 2;

INSERT INTO `mounts` (`_id`, `name`) VALUES
(1, 'Canon'),
(2, 'Nikon'),
(3, 'Sony A-Mount'),
(4, 'Micro Four Thirds'),
(5, 'Fujifilm X'),
(6, 'Canon M'),
(7, 'Nikon 1'),
(8, 'Sony E-Mount'),
(9, 'Sony FE-Mount');
INSERT INTO `brands` (`_id`, `name`) VALUES
(1, 'Canon'),
(2, 'Nikon'),
(3, 'Sony'),
(4, 'Olympus'),
(5, 'Panasonic'),
(6, 'Fujifilm'),
(7, 'Sigma'),
(8, 'Tamron');
INSERT INTO `categories` (`_id`, `name`, `product_type`) VALUES
(1, 'Ultra Wide Zoom', 'Lens'),
(2, 'Standard Zoom', 'Lens'),
(3, 'Telephoto Zoom', 'Lens'),
(4, 'Standard Prime', 'Lens'),
(5, 'Telephoto Prime', 'Lens'),
(6, 'Macro', 'Lens');
INSERT INTO `designations` (`_id`, `name`, `description`) VALUES
(1, 'EF', 'Canon EF mount lens that covers a full-frame sensor'),
(2, 'EF-S', 'Canon lens made for APS-C sensors only'),
(3, 'L', 'Canon professional series with weather sealing'),
(4, 'IS', 'Image Stabilizer'),
(5, 'EF-M', 'Canon lens for the EOS M mirrorless mount'),
(6, 'DX', 'Lens made for APS-C (DX format) sensors only'),
(7, 'VR', 'Vibration Reduction'),
(8, 'ED', 'Extra-low Dispersion glass elements'),
(9, 'DC', 'Sigma lens made for APS-C sensors only'),
(10, 'DG', 'Sigma lens that covers a full-frame sensor'),
(11, 'Di II', 'Tamron lens made for APS-C sensors only'),
(12, 'Di', 'Tamron lens that covers a full-frame sensor'),
(13, 'DT', 'Sony lens made for APS-C sensors'),
(14, 'G', 'Sony premium G series'),
(15, 'OSS', 'Optical SteadyShot image stabilization'),
(16, 'FE', 'Sony E-mount lens that covers a full-frame sensor'),
(17, 'XF', 'Fujifilm premium X-mount lens'),
(18, 'O.I.S.', 'Optical Image Stabilizer');
INSERT INTO `bodytype` (`_id`, `name`) VALUES
(1, 'Entry-Level DSLR'),
(2, 'Mid-Range DSLR'),
(3, 'Professional DSLR'),
(4, 'Mirrorless'),
(5, 'SLT');
INSERT INTO `sensorsize` (`_id`, `name`) VALUES
(1, 'Full Frame'),
(2, 'APS-C'),
(3, 'Four Thirds'),
(4, '1 inch (CX)');
INSERT INTO `review_sites` (`_id`, `name`, `logo_url`) VALUES
(1, 'DPReview', 'http://images.catalog-data.example/review_site/1.png'),
(2, 'The Digital Picture', 'http://images.catalog-data.example/review_site/2.png'),
(3, 'PhotoZone', 'http://images.catalog-data.example/review_site/3.png'),
(4, 'LensTip', 'http://images.catalog-data.example/review_site/4.png'),
(5, 'FM Reviews', 'http://images.catalog-data.example/review_site/5.png');
INSERT INTO `reviews` (`_id`, `review_site_id`, `review_url`) VALUES
(1, 1, 'http://reviews.catalog-data.example/review/1.html'),
(2, 1, 'Vq3xT8sLm2E'),
(3, 2, 'http://reviews.catalog-data.example/review/3.html'),
(4, 3, 'http://reviews.catalog-data.example/review/4.html'),
(5, 2, 'Hp7Zk4Wq9Rc'),
(6, 2, 'http://reviews.catalog-data.example/review/6.html'),
(7, 1, 'http://reviews.catalog-data.example/review/7.html'),
(8, 4, 'http://reviews.catalog-data.example/review/8.html'),
(9, 3, 'http://reviews.catalog-data.example/review/9.html'),
(10, 3, 'http://reviews.catalog-data.example/review/10.html'),
(11, 1, 'http://reviews.catalog-data.example/review/11.html'),
(12, 5, 'http://reviews.catalog-data.example/review/12.html'),
(13, 3, 'http://reviews.catalog-data.example/review/13.html'),
(14, 1, 'http://reviews.catalog-data.example/review/14.html'),
(15, 1, 'http://reviews.catalog-data.example/review/15.html'),
(16, 1, 'Mt5Yc1Ne6Ub'),
(17, 4, 'http://reviews.catalog-data.example/review/17.html'),
(18, 4, 'http://reviews.catalog-data.example/review/18.html'),
(19, 1, 'http://reviews.catalog-data.example/review/19.html'),
(20, 1, 'http://reviews.catalog-data.example/review/20.html'),
(21, 1, 'Xk2Pd8Lf4Tg'),
(22, 1, 'http://reviews.catalog-data.example/review/22.html'),
(23, 1, 'http://reviews.catalog-data.example/review/23.html'),
(24, 1, 'http://reviews.catalog-data.example/review/24.html'),
(25, 1, 'http://reviews.catalog-data.example/review/25.html'),
(26, 1, 'http://reviews.catalog-data.example/review/26.html'),
(27, 1, 'Rw9Nb3Qs7Ka'),
(30, 2, 'http://reviews.catalog-data.example/review/30.html'),
(31, 1, 'Cj6Hu2Vy8Pd'),
(32, 1, 'http://reviews.catalog-data.example/review/32.html'),
(40, 2, 'http://reviews.catalog-data.example/review/40.html'),
(41, 3, 'http://reviews.catalog-data.example/review/41.html'),
(42, 1, 'Ld4Gm7Zx1Qe');
INSERT INTO `lenses` (`_id`, `aperture_high`, `aperture_low`, `diaphragm`, `filter_size`, `focal_high`, `focal_low`, `min_focus`, `name`, `weight`, `price`, `rating`, `image_stabilizer`, `image_url`, `brand_id`, `category_id`) VALUES
(1, 1.8, 1.8, 7, 49.0, 50.0, 50.0, 0.35, 'EF 50mm f/1.8 STM', 160, 125.0, 4.5, 0, 'http://images.catalog-data.example/lens/1.png', 1, 4),
(2, 5.6, 3.5, 7, 58.0, 55.0, 18.0, 0.25, 'EF-S 18-55mm f/3.5-5.6 IS STM', 205, 199.0, 3.8, 1, 'http://images.catalog-data.example/lens/2.png', 1, 2),
(3, 2.8, 2.8, 8, 77.0, 200.0, 70.0, 1.2, 'EF 70-200mm f/2.8L IS II USM', 1490, 2099.0, 4.9, 1, 'http://images.catalog-data.example/lens/3.png', 1, 3),
(4, 2.8, 2.8, 7, 67.0, 50.0, 17.0, 0.27, 'SP AF 17-50mm f/2.8 XR Di II LD Aspherical', 434, 499.0, 4.2, 0, 'http://images.catalog-data.example/lens/4.png', 8, 2),
(5, 2.0, 2.0, 7, 43.0, 22.0, 22.0, 0.15, 'EF-M 22mm f/2 STM', 105, 199.0, 4.4, 0, 'http://images.catalog-data.example/lens/5.png', 1, 4),
(6, 5.6, 3.5, 7, 67.0, 105.0, 18.0, 0.45, 'AF-S DX Nikkor 18-105mm f/3.5-5.6G ED VR', 420, 299.0, 4.0, 1, 'http://images.catalog-data.example/lens/6.png', 2, 2),
(7, 1.8, 1.8, 7, 67.0, 85.0, 85.0, 0.8, 'AF-S Nikkor 85mm f/1.8G', 350, 499.0, 4.6, 0, 'http://images.catalog-data.example/lens/7.png', 2, 5),
(8, 2.8, 2.8, 9, 0.0, 24.0, 14.0, 0.28, 'AF-S Nikkor 14-24mm f/2.8G ED', 1000, 1999.0, 4.8, 0, 'http://images.catalog-data.example/lens/8.png', 2, 1),
(9, 2.8, 2.8, 7, 77.0, 50.0, 17.0, 0.28, '17-50mm f/2.8 EX DC OS HSM', 565, 669.0, 4.2, 1, 'http://images.catalog-data.example/lens/9.png', 7, 2),
(10, 5.6, 3.5, 7, 40.5, 30.0, 10.0, 0.2, '1 Nikkor VR 10-30mm f/3.5-5.6', 115, 179.0, 3.9, 1, 'http://images.catalog-data.example/lens/10.png', 2, 2),
(11, 2.8, 2.8, 7, 72.0, 50.0, 16.0, 0.3, 'DT 16-50mm f/2.8 SSM', 577, 649.0, 4.3, 0, 'http://images.catalog-data.example/lens/11.png', 3, 2),
(12, 5.6, 4.0, 9, 77.0, 400.0, 70.0, 1.5, '70-400mm f/4-5.6 G SSM II', 1500, 2199.0, 4.6, 0, 'http://images.catalog-data.example/lens/12.png', 3, 3),
(13, 2.8, 2.8, 9, 55.0, 90.0, 90.0, 0.29, 'SP 90mm f/2.8 Di Macro 1:1', 405, 499.0, 4.5, 0, 'http://images.catalog-data.example/lens/13.png', 8, 6),
(14, 5.6, 3.5, 7, 49.0, 55.0, 18.0, 0.25, 'E 18-55mm f/3.5-5.6 OSS', 194, 299.0, 3.7, 1, 'http://images.catalog-data.example/lens/14.png', 3, 2),
(15, 1.8, 1.8, 9, 49.0, 55.0, 55.0, 0.5, 'FE 55mm f/1.8 ZA', 281, 999.0, 4.8, 0, 'http://images.catalog-data.example/lens/15.png', 3, 4),
(16, 2.8, 2.8, 7, 62.0, 40.0, 12.0, 0.2, 'M.Zuiko Digital ED 12-40mm f/2.8 PRO', 382, 999.0, 4.7, 0, 'http://images.catalog-data.example/lens/16.png', 4, 2),
(17, 5.6, 4.0, 7, 52.0, 150.0, 45.0, 0.9, 'Lumix G Vario 45-150mm f/4-5.6 ASPH. MEGA O.I.S.', 200, 299.0, 4.0, 1, 'http://images.catalog-data.example/lens/17.png', 5, 3),
(18, 1.8, 1.8, 7, 37.0, 45.0, 45.0, 0.5, 'M.Zuiko Digital 45mm f/1.8', 116, 399.0, 4.6, 0, 'http://images.catalog-data.example/lens/18.png', 4, 5),
(19, 1.7, 1.7, 7, 46.0, 20.0, 20.0, 0.2, 'Lumix G 20mm f/1.7 II ASPH.', 87, 349.0, 4.4, 0, 'http://images.catalog-data.example/lens/19.png', 5, 4),
(20, 1.4, 1.4, 7, 52.0, 35.0, 35.0, 0.28, 'XF 35mm f/1.4 R', 187, 599.0, 4.7, 0, 'http://images.catalog-data.example/lens/20.png', 6, 4),
(21, 4.0, 2.8, 7, 58.0, 55.0, 18.0, 0.3, 'XF 18-55mm f/2.8-4 R LM OIS', 310, 699.0, 4.5, 1, 'http://images.catalog-data.example/lens/21.png', 6, 2),
(22, 4.8, 3.5, 7, 62.0, 200.0, 55.0, 1.1, 'XF 55-200mm f/3.5-4.8 R LM OIS', 580, 699.0, 4.3, 1, 'http://images.catalog-data.example/lens/22.png', 6, 3),
(23, 1.4, 1.4, 9, 67.0, 16.0, 16.0, 0.25, '16mm f/1.4 DC DN Contemporary', 405, 449.0, 4.5, 0, 'http://images.catalog-data.example/lens/23.png', 7, 4);
INSERT INTO `lensesmounts` (`lens_id`, `mount_id`) VALUES
(1, 1),
(2, 1),
(3, 1),
(4, 1),
(5, 6),
(6, 2),
(7, 2),
(8, 2),
(9, 2),
(9, 3),
(10, 7),
(11, 3),
(12, 3),
(13, 3),
(14, 8),
(15, 9),
(16, 4),
(17, 4),
(18, 4),
(19, 4),
(20, 5),
(21, 5),
(22, 5),
(23, 5);
INSERT INTO `lensesdesignations` (`lens_id`, `designation_id`) VALUES
(1, 1),
(2, 2),
(2, 4),
(3, 1),
(3, 3),
(3, 4),
(4, 11),
(5, 5),
(6, 6),
(6, 7),
(6, 8),
(8, 8),
(9, 9),
(10, 7),
(11, 13),
(12, 14),
(13, 12),
(14, 15),
(15, 16),
(16, 8),
(17, 18),
(20, 17),
(21, 17),
(22, 17),
(23, 9);
INSERT INTO `lensesreviews` (`lens_id`, `review_id`) VALUES
(1, 1),
(1, 2),
(2, 3),
(3, 4),
(3, 5),
(5, 6),
(6, 7),
(7, 8),
(8, 9),
(9, 10),
(11, 11),
(12, 12),
(13, 13),
(14, 14),
(16, 15),
(16, 16),
(18, 17),
(20, 18),
(21, 19);
INSERT INTO `cameras` (`_id`, `name`, `original_url`, `video_format`, `video_resolution`, `body_type_id`, `body_material`, `sensor_size_id`, `sensor_pixel_size`, `processor`, `is`, `iso_min`, `iso_max`, `iso_min_boost`, `iso_max_boost`, `lcd`, `viewfinder`, `autofocus`, `shutterspeed_min`, `shutterspeed_max`, `flash_sync_speed`, `continuous_drive`, `seal`, `weight`, `storage`, `other_features`, `image_url`, `brand_id`, `mount_id`) VALUES
(1, 'EOS 700D', 'http://www.catalog-data.example/camera/1.html', 'MPEG-4, H.264', '1920 x 1080 (30p)', 1, 'Plastic with aluminium chassis', 2, 18.0, 'DIGIC 5', 0, 100, 12800, 0, 25600, '3.0 in. vari-angle touchscreen', 'Optical (pentamirror)', '9 points, all cross-type', 4000, 30, 200, 5.0, 'No', 580, 'SD/SDHC/SDXC', 'Hybrid CMOS AF', 'http://images.catalog-data.example/camera/1.png', 1, 1),
(2, 'EOS 6D', 'http://www.catalog-data.example/camera/2.html', 'MPEG-4, H.264', '1920 x 1080 (30p)', 2, 'Magnesium alloy and polycarbonate', 1, 20.2, 'DIGIC 5+', 0, 100, 25600, 50, 102400, '3.0 in. fixed', 'Optical (pentaprism)', '11 points, 1 cross-type', 4000, 30, 180, 4.5, 'Yes', 770, 'SD/SDHC/SDXC', 'Built-in Wi-Fi and GPS', 'http://images.catalog-data.example/camera/2.png', 1, 1),
(3, 'EOS 5D Mark III', 'http://www.catalog-data.example/camera/3.html', 'MPEG-4, H.264', '1920 x 1080 (30p)', 3, 'Magnesium alloy', 1, 22.3, 'DIGIC 5+', 0, 100, 25600, 50, 102400, '3.2 in. fixed', 'Optical (pentaprism)', '61 points, 41 cross-type', 8000, 30, 200, 6.0, 'Yes', 950, 'SD/SDHC/SDXC', 'Dual card slots (CF and SD)', 'http://images.catalog-data.example/camera/3.png', 1, 1),
(4, 'EOS M', 'http://www.catalog-data.example/camera/4.html', 'MPEG-4, H.264', '1920 x 1080 (30p)', 4, 'Magnesium alloy and aluminium', 2, 18.0, 'DIGIC 5', 0, 100, 12800, 0, 25600, '3.0 in. touchscreen', 'None', 'Hybrid AF, 31 points', 4000, 30, 200, 4.3, 'No', 298, 'SD/SDHC/SDXC', '', 'http://images.catalog-data.example/camera/4.png', 1, 6),
(5, 'D3300', 'http://www.catalog-data.example/camera/5.html', 'MPEG-4, H.264', '1920 x 1080 (60p)', 1, 'Plastic', 2, 24.2, 'EXPEED 4', 0, 100, 12800, 0, 25600, '3.0 in. fixed', 'Optical (pentamirror)', '11 points, 1 cross-type', 4000, 30, 200, 5.0, 'No', 460, 'SD/SDHC/SDXC', 'Guide mode', 'http://images.catalog-data.example/camera/5.png', 2, 2),
(6, 'D7100', 'http://www.catalog-data.example/camera/6.html', 'MPEG-4, H.264', '1920 x 1080 (30p)', 2, 'Magnesium alloy and plastic', 2, 24.1, 'EXPEED 3', 0, 100, 6400, 0, 25600, '3.2 in. fixed', 'Optical (pentaprism)', '51 points, 15 cross-type', 8000, 30, 250, 6.0, 'Yes', 765, 'SD/SDHC/SDXC', 'Dual SD slots', 'http://images.catalog-data.example/camera/6.png', 2, 2),
(7, 'D810', 'http://www.catalog-data.example/camera/7.html', 'MPEG-4, H.264', '1920 x 1080 (60p)', 3, 'Magnesium alloy', 1, 36.3, 'EXPEED 4', 0, 64, 12800, 32, 51200, '3.2 in. fixed', 'Optical (pentaprism)', '51 points, 15 cross-type', 8000, 30, 250, 5.0, 'Yes', 980, 'SD/SDHC/SDXC', 'No optical low-pass filter', 'http://images.catalog-data.example/camera/7.png', 2, 2),
(8, '1 J5', 'http://www.catalog-data.example/camera/8.html', 'MPEG-4, H.264', '3840 x 2160 (15p)', 4, 'Aluminium', 4, 20.8, 'EXPEED 5A', 0, 160, 12800, 0, 0, '3.0 in. tilting touchscreen', 'None', 'Hybrid AF, 171 points', 16000, 30, 60, 20.0, 'No', 231, 'SD/SDHC/SDXC', 'Built-in Wi-Fi and NFC', 'http://images.catalog-data.example/camera/8.png', 2, 7),
(9, 'SLT-A58', 'http://www.catalog-data.example/camera/9.html', 'AVCHD, MPEG-4', '1920 x 1080 (60i)', 5, 'Plastic', 2, 20.1, 'BIONZ', 1, 100, 16000, 0, 0, '2.7 in. tilting', 'Electronic', '15 points, 3 cross-type', 4000, 30, 160, 5.0, 'No', 492, 'SD/SDHC/SDXC', 'SteadyShot INSIDE', 'http://images.catalog-data.example/camera/9.png', 3, 3),
(10, 'SLT-A99', 'http://www.catalog-data.example/camera/10.html', 'AVCHD, MPEG-4', '1920 x 1080 (60p)', 5, 'Magnesium alloy', 1, 24.3, 'BIONZ', 1, 100, 25600, 50, 0, '3.0 in. articulated', 'Electronic', '19 points, 11 cross-type', 8000, 30, 250, 6.0, 'Yes', 812, 'SD/SDHC/SDXC', 'Dual card slots', 'http://images.catalog-data.example/camera/10.png', 3, 3),
(11, 'Alpha a6000', 'http://www.catalog-data.example/camera/11.html', 'AVCHD, XAVC S', '1920 x 1080 (60p)', 4, 'Plastic', 2, 24.3, 'BIONZ X', 0, 100, 25600, 0, 51200, '3.0 in. tilting', 'Electronic', 'Hybrid AF, 179 points', 4000, 30, 160, 11.0, 'No', 344, 'SD/SDHC/SDXC', 'Built-in Wi-Fi and NFC', 'http://images.catalog-data.example/camera/11.png', 3, 8),
(12, 'Alpha a7 II', 'http://www.catalog-data.example/camera/12.html', 'AVCHD, XAVC S', '1920 x 1080 (60p)', 4, 'Magnesium alloy', 1, 24.3, 'BIONZ X', 1, 100, 25600, 50, 0, '3.0 in. tilting', 'Electronic', 'Hybrid AF, 117 points', 8000, 30, 250, 5.0, 'Yes', 599, 'SD/SDHC/SDXC', '5-axis sensor-shift stabilization', 'http://images.catalog-data.example/camera/12.png', 3, 9),
(13, 'OM-D E-M10', 'http://www.catalog-data.example/camera/13.html', 'MPEG-4, H.264', '1920 x 1080 (30p)', 4, 'Aluminium and plastic', 3, 16.1, 'TruePic VII', 1, 200, 25600, 100, 0, '3.0 in. tilting touchscreen', 'Electronic', 'Contrast-detect, 81 points', 4000, 60, 250, 8.0, 'No', 396, 'SD/SDHC/SDXC', '3-axis sensor-shift stabilization', 'http://images.catalog-data.example/camera/13.png', 4, 4),
(14, 'Lumix GH4', 'http://www.catalog-data.example/camera/14.html', 'MPEG-4, AVCHD', '4096 x 2160 (24p)', 4, 'Magnesium alloy', 3, 16.05, 'Venus Engine IX', 0, 200, 25600, 100, 0, '3.0 in. articulated', 'Electronic', 'Contrast-detect (DFD), 49 points', 8000, 60, 250, 12.0, 'Yes', 560, 'SD/SDHC/SDXC', '4K video', 'http://images.catalog-data.example/camera/14.png', 5, 4),
(15, 'OM-D E-M1', 'http://www.catalog-data.example/camera/15.html', 'MPEG-4, H.264', '1920 x 1080 (30p)', 4, 'Magnesium alloy', 3, 16.3, 'TruePic VII', 1, 200, 25600, 100, 0, '3.0 in. tilting touchscreen', 'Electronic', 'Hybrid AF, 81 points', 8000, 60, 250, 10.0, 'Yes', 497, 'SD/SDHC/SDXC', '5-axis sensor-shift stabilization', 'http://images.catalog-data.example/camera/15.png', 4, 4),
(16, 'X-T1', 'http://www.catalog-data.example/camera/16.html', 'MPEG-4, H.264', '1920 x 1080 (60p)', 4, 'Magnesium alloy', 2, 16.3, 'EXR Processor II', 0, 200, 6400, 100, 51200, '3.0 in. tilting', 'Electronic', 'Hybrid AF, 49 points', 4000, 30, 180, 8.0, 'Yes', 440, 'SD/SDHC/SDXC', 'Film simulation modes', 'http://images.catalog-data.example/camera/16.png', 6, 5),
(17, 'X-E2', 'http://www.catalog-data.example/camera/17.html', 'MPEG-4, H.264', '1920 x 1080 (60p)', 4, 'Magnesium alloy', 2, 16.3, 'EXR Processor II', 0, 200, 6400, 100, 25600, '3.0 in. fixed', 'Electronic', 'Hybrid AF, 49 points', 4000, 30, 180, 7.0, 'No', 350, 'SD/SDHC/SDXC', 'Built-in Wi-Fi', 'http://images.catalog-data.example/camera/17.png', 6, 5);
INSERT INTO `camerareviews` (`camera_id`, `review_id`) VALUES
(1, 20),
(2, 21),
(5, 22),
(7, 23),
(9, 24),
(13, 25),
(16, 26),
(16, 27);
INSERT INTO `flashes` (`_id`, `name`, `original_url`, `image_url`, `flash_range`, `wireless_flash`, `weather_sealed`, `external_power_source`, `flash_coverage`, `guide_number`, `number_of_flashes`, `power_source`, `recycling_time`, `weight`, `brand_id`, `mount_id`) VALUES
(1, 'Speedlite 600EX-RT', 'http://www.catalog-data.example/flash/1.html', 'http://images.catalog-data.example/flash/1.png', '0.5 - 30 m', 'Radio and optical, master and slave', 'Yes', 'Yes', '20 - 200 mm', '60 m (ISO 100, 200 mm)', 'Up to 50 (stroboscopic)', '4 x AA', '0.1 - 5.5 s', 425, 1, 1),
(2, 'Speedlite 270EX II', 'http://www.catalog-data.example/flash/2.html', 'http://images.catalog-data.example/flash/2.png', '0.5 - 13 m', 'Optical slave', 'No', 'No', '28 - 50 mm', '27 m (ISO 100, 50 mm)', '1', '2 x AA', '0.1 - 3.9 s', 155, 1, 1),
(3, 'SB-910', 'http://www.catalog-data.example/flash/3.html', 'http://images.catalog-data.example/flash/3.png', '0.6 - 20 m', 'Optical, master and slave (CLS)', 'No', 'Yes', '17 - 200 mm', '34 m (ISO 100, 35 mm)', 'Up to 90 (repeating)', '4 x AA', '2.3 - 4 s', 420, 2, 2),
(4, 'HVL-F43M', 'http://www.catalog-data.example/flash/4.html', 'http://images.catalog-data.example/flash/4.png', '0.7 - 20 m', 'Optical, master and slave', 'No', 'No', '24 - 105 mm', '43 m (ISO 100, 105 mm)', '1', '4 x AA', '0.1 - 2.6 s', 350, 3, 3),
(5, 'FL-600R', 'http://www.catalog-data.example/flash/5.html', 'http://images.catalog-data.example/flash/5.png', '0.5 - 15 m', 'Optical, master and slave', 'Yes', 'No', '12 - 85 mm', '50 m (ISO 200, 85 mm)', '1', '4 x AA', '2 s', 255, 4, 4);
INSERT INTO `flashreview` (`flash_id`, `review_id`) VALUES
(1, 30),
(3, 31),
(4, 32);
INSERT INTO `extenders` (`_id`, `name`, `original_url`, `image_url`, `features`, `compatible_lenses`, `weather_sealed`, `conversion_factor`, `focus`, `lens_construction`, `weight`, `brand_id`, `mount_id`) VALUES
(1, 'Extender EF 1.4x III', 'http://www.catalog-data.example/extender/1.html', 'http://images.catalog-data.example/extender/1.png', 'Fluorine coating on the front and rear elements', 'EF L telephoto primes 135 mm and longer, EF 70-200mm L zooms', 'Yes', '1.4x', 'AF with f/5.6 or faster lenses', '7 elements in 3 groups', 225, 1, 1),
(2, 'Extender EF 2x III', 'http://www.catalog-data.example/extender/2.html', 'http://images.catalog-data.example/extender/2.png', 'Fluorine coating on the front and rear elements', 'EF L telephoto primes 135 mm and longer, EF 70-200mm L zooms', 'Yes', '2x', 'AF with f/4 or faster lenses', '9 elements in 5 groups', 325, 1, 1),
(3, 'AF-S Teleconverter TC-14E III', 'http://www.catalog-data.example/extender/3.html', 'http://images.catalog-data.example/extender/3.png', 'Aspherical element, fluorine coating', 'AF-S and AF-P telephoto lenses', 'Yes', '1.4x', 'AF with f/4 or faster lenses', '7 elements in 4 groups', 190, 2, 2),
(4, '1.4x Teleconverter SAL14TC', 'http://www.catalog-data.example/extender/4.html', 'http://images.catalog-data.example/extender/4.png', 'Compact design', 'Sony A-Mount G and SSM telephoto lenses', 'No', '1.4x', 'Manual focus only', '5 elements in 4 groups', 170, 3, 3);
INSERT INTO `extenderreview` (`extender_id`, `review_id`) VALUES
(1, 40),
(3, 41),
(4, 42);
